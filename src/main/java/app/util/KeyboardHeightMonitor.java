/*
 * Measures the soft keyboard through a zero-width, full-height popup that resizes for the
 * keyboard, reading its visible frame on every layout pass. start must run once the activity's
 * content view is attached. stop removes the layout listener and closes the popup. Each change in
 * height is reported to listener.
 */
package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Watches the soft keyboard's height for a screen whose window does not resize for it: an
 * invisible full-height popup does resize, and its visible frame shows how much the keyboard
 * covers. Changes go to listener.
 */
public class KeyboardHeightMonitor extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public KeyboardHeightListener listener;

    private final View popupView;
    private final View parentView;
    /**
     * Starts at -1 so that the first layout always reports, even a closed keyboard of height 0.
     */
    private int lastKeyboardHeight = -1;

    public KeyboardHeightMonitor(Activity activity) {
        super(activity);
        popupView = new View(activity);
        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        parentView = activity.findViewById(android.R.id.content);
    }

    public void start() {
        // Does nothing before the content view has a window token, because a popup cannot be shown
        // without one. It also does nothing while already showing, so the layout listener is never
        // added twice.
        if (!isShowing() && parentView.getWindowToken() != null) {
            popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void stop() {
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        dismiss();
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        popupView.getWindowVisibleDisplayFrame(visible);
        int rootHeight = parentView.getRootView().getHeight();
        // The height is the part of the root view below the popup's visible frame. With a root of
        // 2000 px and a frame bottom of 1200, the keyboard is 800; negative gaps are clamped to 0.
        int keyboardHeight = Math.max(0, rootHeight - visible.bottom);
        if (keyboardHeight != lastKeyboardHeight) {
            lastKeyboardHeight = keyboardHeight;
            KeyboardHeightListener target = listener;
            if (target != null) {
                target.onKeyboardStateChanged(keyboardHeight, rootHeight);
            }
        }
    }
}
