/*
 * Dialog button handler whose only effect is the static IntroduseActivity.doNothing() call;
 * neither the stored activity nor the pressed button is used.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.drasato.gayvideochatfree.Activity.IntroduseActivity;

public class IntroduceActionClickListener implements DialogInterface.OnClickListener {

    public final IntroduseActivity activity;

    public IntroduceActionClickListener(IntroduseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        IntroduseActivity.doNothing();
    }
}
