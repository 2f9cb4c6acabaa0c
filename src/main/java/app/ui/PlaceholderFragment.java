package app.ui;

import java.util.HashMap;

import app.common.EventType;
import app.core.LifecycleFragment;
import app.event.UserEventListener;

/**
 * Holds a main-screen page (history, settings) until its own fragment joins the build (issue
 * "History page, settings page, ...").
 */
public class PlaceholderFragment extends LifecycleFragment implements UserEventListener {

    @Override
    public void onEvent(EventType type, HashMap<String, Object> data) {
    }
}
