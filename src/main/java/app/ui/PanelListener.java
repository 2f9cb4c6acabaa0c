/*
 * Holds the login fragment for a SelectionDialog listener; it overrides no callback of its own.
 */
package app.ui;

import app.ui.dialog.list.SelectionDialog;

public final class PanelListener implements SelectionDialog.Listener {
    public final LoginFragment fragment;

    public PanelListener(LoginFragment fragment) {
        this.fragment = fragment;
    }
}
