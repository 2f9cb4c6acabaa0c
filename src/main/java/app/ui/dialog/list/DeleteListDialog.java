/*
 * List dialog with a single localized delete item. The title, confirm button and cancel button are
 * hidden. A tap on the item goes to a listener that holds this dialog, the adapter and the label.
 */
package app.ui.dialog.list;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drasato.gayvideochatfree.R;

import app.core.DpDialog;

public class DeleteListDialog extends DpDialog {

  /**
   * Host handed to the item listener, which casts it to ChatActionHolder, so it must be of that
   * type.
   */
  public final DeleteDialogHost host;

  public DeleteListDialog(Context context, DeleteDialogHost host) {

    super(context);
    setContentView(R.layout.dialog_custom_list_base);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    this.host = host;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    findViewById(R.id.dialog_title).setVisibility(View.GONE);
    findViewById(R.id.dialog_confirm).setVisibility(View.GONE);
    findViewById(R.id.dialog_cancel).setVisibility(View.GONE);

    String text = getContext().getString(R.string.LN_DELETE);

    ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1);
    adapter.add(text);
    ListView listView = (ListView) findViewById(R.id.item_container);
    listView.setOnItemClickListener(new DeleteItemClickListener(this, adapter, text));
    listView.setAdapter(adapter);
  }

  public interface DeleteDialogHost {}
}
