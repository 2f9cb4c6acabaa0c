/*
 * Offers two sources for a photo and starts the chosen one with startActivityForResult. The
 * context must be an Activity, or the cast in the click handler throws. Gallery goes straight to
 * ACTION_PICK, while camera first checks the CAMERA permission and either opens the camera or
 * requests the permission. openCamera is static so the activity can call it again once permission
 * is granted.
 */
package app.ui.dialog.list;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.drasato.gayvideochatfree.R;

import app.core.DpDialog;

/**
 * Where a new photo comes from: the camera or the gallery. The pick is started for the activity
 * that opened the dialog, which gets the photo in onActivityResult under REQUEST_CAMERA or
 * REQUEST_GALLERY. Without the camera permission it is asked for first (same request code).
 */
public class ListDialog extends DpDialog {

    /**
     * The permission request reuses REQUEST_CAMERA. The activity tells a permission reply from a
     * photo by which callback receives the code, not by the code itself.
     */
    public static final int REQUEST_CAMERA = 201;
    public static final int REQUEST_GALLERY = 202;

    /** Bound to the screen that opened the dialog; told nothing yet. */
    public interface Callback {
    }

    public final Callback callback;

    public ListDialog(final Context context, Callback callback) {
        super(context);
        this.callback = callback;
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] {
                context.getString(R.string.LN_PROFILE_CAMERA), context.getString(R.string.LN_PROFILE_GALLERY)}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes before anything starts, even when only a permission prompt
                // follows.
                dismiss();
                Activity activity = (Activity) context;
                // Position 1 is the gallery row. Position 0, or any other, takes the camera
                // branch.
                if (position == 1) {
                    Intent pick = new Intent(Intent.ACTION_PICK);
                    pick.setType("image/*");
                    activity.startActivityForResult(pick, REQUEST_GALLERY);
                } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    openCamera(activity);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA},
                            REQUEST_CAMERA);
                }
            }
        });
        setContentView(list);
    }

    /** Starts the camera; its small picture comes back in the result's "data" extra. */
    public static void openCamera(Activity activity) {
        // The intent carries no output URI; that is why only the small picture comes back in the
        // extra.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }
}
