/*
 * Sets a layout's bottom margin to follow the keyboard when run, using values captured at
 * construction.
 */
package app.ui;

import android.widget.RelativeLayout;

public final class BottomMarginRunnable implements Runnable {

    public BottomMarginRunnable(int keyboardHeight, RelativeLayout.LayoutParams params, int mMarginBottomNavibar, int mWindowHeight) {
        this.kbHeight = keyboardHeight;
        this.params = params;
        this.baseBottom = mMarginBottomNavibar;
        this.windowHeight = mWindowHeight;
    }

    @Override
    public final void run() {
        int kbHeight = this.kbHeight;
        RelativeLayout.LayoutParams params = this.params;
        int baseBottom = this.baseBottom;
        int windowHeight = this.windowHeight;
        // A zero keyboard height restores the base margin. Otherwise the margin is base plus
        // keyboard height minus window height; for example, 100 + 800 - 1900 gives -1000.
        if (kbHeight == 0) {
            params.bottomMargin = baseBottom;
        } else {
            // Only the params object changes here; nothing in this run asks for a new layout.
            params.bottomMargin = (baseBottom + kbHeight) - windowHeight;
        }
    }

    public final int kbHeight;

    public final RelativeLayout.LayoutParams params;

    public final int baseBottom;

    public final int windowHeight;

}
