/*
 * Callbacks for one page of the pager: only onEvent has to be written, since onUserEvent forwards
 * to it and onPageShown and onPageHidden forward to onShow and onHide, which do nothing by
 * default.
 */
package app.event;

import java.util.HashMap;

import app.common.EventType;

/**
 * A page of the main pager: receives events and is told when it is shown, hidden, paused or
 * resumed.
 */
public interface UserEventListener {

    void onEvent(EventType type, HashMap<String, Object> data);

    default void onUserEvent(EventType type, HashMap<String, Object> data) {
        onEvent(type, data);
    }

    default void onShow() {
    }

    default void onHide() {
    }

    default void pauseView() {
    }

    default void resumeView() {
    }

    default void onPageShown() {
        onShow();
    }

    default void onPageHidden() {
        onHide();
    }
}
