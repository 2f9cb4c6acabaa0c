package app.ui;

import java.util.HashMap;

import app.common.EventType;
import app.core.LifecycleFragment;
import app.event.UserEventListener;

/**
 * The friends page of the main screen (event target 11). Its list and events come with the issue
 * "Friends page and chat-list page".
 */
public class UserListFragment extends LifecycleFragment implements UserEventListener {

    @Override
    public void onEvent(EventType type, HashMap<String, Object> data) {
    }
}
