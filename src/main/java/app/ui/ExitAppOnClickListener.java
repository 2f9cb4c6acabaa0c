/*
 * A dialog button listener that finishes the hosting activity and the activities below it in its
 * task that share its affinity.
 */
package app.ui;

import android.content.DialogInterface;

public class ExitAppOnClickListener implements DialogInterface.OnClickListener {
    public final LoginFragment fragment;

    public ExitAppOnClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.getLifecycleActivity().finishAffinity();
    }
}
