/*
 * Pairs a ChatDialogCallbackHolder with an index for a DeleteListDialog host; it holds only these
 * two final values.
 */
package app.dialog.callbacks;

import app.ui.dialog.list.DeleteListDialog;

public class ChatActionHolder implements DeleteListDialog.DeleteDialogHost {
    public final ChatDialogCallbackHolder owner;
    public final int index;

    public ChatActionHolder(final ChatDialogCallbackHolder holder, final int idx) {
        super();
        this.owner = holder;
        this.index = idx;
    }
}
