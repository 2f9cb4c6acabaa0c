/*
 * Timer task that asks the user list adapter to redraw each time it fires. It posts to the
 * fragment's handler because a TimerTask runs on the timer's own thread, not the handler's.
 */
package app.ui;

import java.util.TimerTask;

public class RefreshTimerTask extends TimerTask {

    public RefreshTimerTask(UserListFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.handler.post(new Runnable() {
            @Override
            public void run() {
                // 접속자목록화면을 갱신한다.
                host.listAdapter.notifyDataSetChanged();
            }
        });
    }

    public final UserListFragment host;
}
