/*
 * Called by KeyboardHeightMonitor only when the keyboard height changes, with both values in
 * pixels.
 */
package app.util;

/**
 * Hears KeyboardHeightMonitor: the soft keyboard's height (0 when closed) and the screen's height.
 */
public interface KeyboardHeightListener {
    void onKeyboardStateChanged(int keyboardHeight, int rootHeight);
}
