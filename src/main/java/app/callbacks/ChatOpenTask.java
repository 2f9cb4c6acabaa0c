/*
 * Runnable that captures the arguments for MainActivity.openChat and passes them to that static
 * method when run, so the chat-opening call can be handed around as a task and run later.
 */
package app.callbacks;

import com.drasato.gayvideochatfree.Activity.MainActivity;

public class ChatOpenTask implements Runnable {

    public final MainActivity activity;
    public final String userCallNumber;
    public final int type;
    public final String userMessage;
    public final boolean order;

    public ChatOpenTask(MainActivity mainActivity, String userCallNumber, int type, String userMessage, boolean order) {
        this.activity = mainActivity;
        this.userCallNumber = userCallNumber;
        this.type = type;
        this.userMessage = userMessage;
        this.order = order;
    }

    @Override
    public void run() {
        // The stored fields are passed in constructor order, and because they are final, a task
        // always opens the chat it was built for.
        MainActivity.openChat(this.activity, this.userCallNumber, this.type, this.userMessage, this.order);
	}
}
