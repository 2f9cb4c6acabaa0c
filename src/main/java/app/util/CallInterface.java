package app.util;

/**
 * Hears CallMonitor: the soft keyboard's height (0 when closed) and the screen's height.
 */
public interface CallInterface {
    void onKeyboardStateChanged(int keyboardHeight, int rootHeight);
}
