package app.dialog.callbacks;

import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.drasato.gayvideochatfree.DialogActivity.MyProfileDialogActivity;

import java.util.ArrayList;

/**
 * A list of Vision API AnnotateImageRequest items that also carries the profile activity; it
 * starts empty.
 */
public class ProfileRequestList extends ArrayList<AnnotateImageRequest> {
    public final MyProfileDialogActivity activity;

    public ProfileRequestList(final MyProfileDialogActivity activity) {
        super();
        this.activity = activity;
    }
}
