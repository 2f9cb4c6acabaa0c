package app.ui;

import java.util.HashMap;

import app.common.EventType;
import app.core.LifecycleFragment;
import app.event.UserEventListener;

/**
 * The random-match page of the main screen (page 3, event target 14). Its pager and match come
 * with the issue "Random-match page".
 */
public class HostFragment extends LifecycleFragment implements UserEventListener {

    /** True while a random match runs; incoming requests are passed on to it only then. */
    public boolean isActive;

    @Override
    public void onEvent(EventType type, HashMap<String, Object> data) {
    }
}
