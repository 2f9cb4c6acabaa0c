/*
 * Touch listener that hides the soft keyboard for the window of whatever view it is attached to.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch outside the inputs closes the keyboard; the touch itself is not consumed.
 */
public class HideKeyboardTouchListener implements View.OnTouchListener {
    public final LoginFragment fragment;

    public HideKeyboardTouchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touched view supplies the window token, so this works for any view in the fragment's
        // window. Flag 0 requests no special hide behaviour.
        fragment.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return false;
    }
}
