/*
 * A FrameLayout holding only a ProgressBar, made non-cancelable and given a transparent window so
 * that only the spinner shows.
 */
package app.ui.dialog.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.drasato.gayvideochatfree.R;

import app.core.DpDialog;

/**
 * A spinner over the screen while a request runs; the back key doesn't close it.
 */
public class LoadingDialog extends DpDialog {

    public LoadingDialog(Context context) {
        super(context);
        FrameLayout container = new FrameLayout(context);
        container.setId(R.id.loading_container);
        container.addView(new ProgressBar(context));
        setContentView(container);
        setCancelable(false);
        // Guarded because getWindow may return null; without a window the default background
        // stays.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
