package app.ui;

import java.util.HashMap;

import app.common.EventType;
import app.core.LifecycleFragment;
import app.event.UserEventListener;

/**
 * The chat-list page of the main screen (event target 12). Its list and events come with the issue
 * "Friends page and chat-list page".
 */
public class DialogHelper extends LifecycleFragment implements UserEventListener {

    @Override
    public void onEvent(EventType type, HashMap<String, Object> data) {
    }
}
