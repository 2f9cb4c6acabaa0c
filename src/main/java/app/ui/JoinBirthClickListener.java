/*
 * Click listener that builds the list of birth years and opens a selection dialog tied to the
 * fragment's birth field.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

import app.ui.dialog.list.SelectionDialog;

/**
 * Opens the birth-year list; the year picked is written into the birth field.
 */
public class JoinBirthClickListener implements View.OnClickListener {
    public final LoginFragment fragment;

    public JoinBirthClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> years = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // With current year Y, the list runs from Y down to Y-99: 100 entries, newest first.
        for (int year = thisYear; year > thisYear - 100; year--) {
            years.add(String.valueOf(year));
        }
        // The dialog gets birthText to write into and a PanelListener for the same fragment.
        new SelectionDialog(fragment.getLifecycleActivity(), years, fragment.birthText, new PanelListener(fragment)).show();
    }
}
