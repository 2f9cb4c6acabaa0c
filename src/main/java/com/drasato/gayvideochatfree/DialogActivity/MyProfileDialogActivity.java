/*
 * Shows the current user's own profile and replaces its photo. onCreate fills the name from
 * AppConfig.currentUser, the call number from AppConfig.deviceToken and the photo from
 * LocalDatabase, falling back to a gender placeholder, and wires the copy, edit and close
 * listeners. A photo from the camera or the gallery comes back through onActivityResult as bytes
 * and goes to checkPhoto. checkPhoto asks the Vision service on a worker thread and posts the
 * verdict back to the main-thread handler, and only an accepted photo reaches upload.
 * progressDialog is shown by checkPhoto and is dismissed on every refusal or failure path here;
 * after a successful send, AvatarUploadHandler takes over.
 */
package com.drasato.gayvideochatfree.DialogActivity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.drasato.gayvideochatfree.Base.BaseActivity;
import com.drasato.gayvideochatfree.R;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.api.services.vision.v1.model.SafeSearchAnnotation;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;

import app.core.AppConfig;
import app.dialog.callbacks.AvatarUploadHandler;
import app.dialog.callbacks.CertHeaderVisionInitializer;
import app.dialog.callbacks.ChangeNameClickListener;
import app.dialog.callbacks.MyProfileEditClickListener;
import app.dialog.callbacks.ProfileCloseClickListener;
import app.dialog.callbacks.ProfileCopyLongClickListener;
import app.dialog.callbacks.ProfilePermissionListener;
import app.dialog.callbacks.ProfileRequestList;
import app.network.UserApi;
import app.ui.dialog.list.ListDialog;
import app.ui.dialog.list.LoadingDialog;
import app.util.AppUtils;
import app.util.LocalDatabase;

/**
 * My profile: name (changed through ChangeNameDialogActivity), call number (long press copies it)
 * and photo. A new photo is checked by Cloud Vision's safe search first, then uploaded.
 */
public class MyProfileDialogActivity extends BaseActivity {

    /** Root URL of the Cloud Vision API; the tests and the start runner point it at the stand-in server. */
    public static String visionRootUrl = Vision.DEFAULT_ROOT_URL;
    /** Cloud Vision API key; none is set here. */
    public static String visionApiKey = null;

    /**
     * Likelihood values that refuse a photo. A verdict of POSSIBLE, UNLIKELY, VERY_UNLIKELY or
     * UNKNOWN for both adult and racy passes, and so does a null field, since contains(null) is
     * false for this list.
     */
    private static final java.util.List<String> REFUSED = Arrays.asList("LIKELY", "VERY_LIKELY");

    /**
     * Bound to the main looper, so checkPhoto's worker thread can hand its verdict back to code
     * that touches views and dialogs.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by checkPhoto and upload: shown before the Vision call and dismissed on each refusal
     * or error path shown here.
     */
    public Dialog progressDialog;
    public ImageView profileImage;
    public View placeholderView;
    public TextView nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_dialog);
        progressDialog = new LoadingDialog(this);
        profileImage = findViewById(R.id.my_profile_image);
        placeholderView = findViewById(R.id.my_profile_placeholder);
        nameText = findViewById(R.id.my_profile_name);
        TextView idText = findViewById(R.id.my_profile_id);

        nameText.setText(AppConfig.currentUser.getUserName());
        idText.setText(AppConfig.deviceToken);
        // The stored photo is keyed by the device token, the same value that is shown as the call
        // number.
        byte[] image = LocalDatabase.getInstance().getProfileImage(AppConfig.deviceToken);
        if (image != null) {
            profileImage.setImageBitmap(AppUtils.decodeBitmap(image));
            placeholderView.setVisibility(View.GONE);
        } else {
            // Hides the empty image view so only the placeholder shows. A gender code of exactly
            // "F" picks the woman drawable; anything else, including null, picks the man drawable.
            profileImage.setVisibility(View.GONE);
            ((ImageView) placeholderView).setImageResource("F".equals(AppConfig.currentUser.getGenderCode())
                    ? R.drawable.img_profile_woman : R.drawable.img_profile_man);
        }

        idText.setOnLongClickListener(new ProfileCopyLongClickListener(this, idText));
        findViewById(R.id.my_profile_name_edit).setOnClickListener(new ChangeNameClickListener(this));
        findViewById(R.id.my_profile_photo_edit).setOnClickListener(new MyProfileEditClickListener(this));
        findViewById(R.id.my_profile_close).setOnClickListener(new ProfileCloseClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled camera or gallery, changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // For code 102 the name is re-read from AppConfig.currentUser, not from the returned
        // Intent.
        if (requestCode == 102) {
            nameText.setText(AppConfig.currentUser.getUserName());
        } else if (requestCode == ListDialog.REQUEST_CAMERA && data != null && data.getExtras() != null) {
            // The camera returns a Bitmap in the "data" extra, and it is encoded to bytes before
            // the check.
            checkPhoto(AppUtils.encodeImage((Bitmap) data.getExtras().get("data")));
        } else if (requestCode == ListDialog.REQUEST_GALLERY && data != null && data.getData() != null) {
            try {
                // The gallery result is a content Uri whose bytes are read whole. An unreadable
                // Uri or an I/O error shows the retry toast instead of starting a check.
                checkPhoto(readAll(getContentResolver().openInputStream(data.getData())));
            } catch (Exception e) {
                AppUtils.showToast(this, R.string.LN_RETRY);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled. If the permission is refused, a rationale dialog
        // offers to ask again; when no rationale is to be shown, as after a permanent refusal,
        // nothing happens.
        if (requestCode != ListDialog.REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ListDialog.openCamera(this);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.LN_PROFILE_CAMERA_PERMISSION)
                    .setPositiveButton(R.string.LN_CONFIRM,
                            new ProfilePermissionListener(this, Manifest.permission.CAMERA, ListDialog.REQUEST_CAMERA))
                    .setNegativeButton(R.string.LN_CANCEL, null)
                    .create().show();
        }
    }

    /**
     * Copies the whole stream in 8 KB chunks and closes it even when a read throws. An empty
     * stream yields an empty array, which checkPhoto still sends.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Asks Cloud Vision's safe search about the photo off the main thread; a likely adult or racy photo is refused. */
    public void checkPhoto(final byte[] photo) {
        // A null photo returns before progressDialog is shown, so no dialog is left open.
        if (photo == null) {
            return;
        }
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on any exception, including a network failure or an empty responses
                // list, and null later means the retry toast.
                SafeSearchAnnotation verdict = null;
                try {
                    // The client is built for each check, so the current visionRootUrl and
                    // visionApiKey are used. The null request initializer leaves the per-request
                    // setup to CertHeaderVisionInitializer.
                    Vision vision = new Vision.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                            .setRootUrl(visionRootUrl)
                            .setVisionRequestInitializer(new CertHeaderVisionInitializer(MyProfileDialogActivity.this, visionApiKey))
                            .build();
                    AnnotateImageRequest request = new AnnotateImageRequest();
                    request.setImage(new Image().encodeContent(photo));
                    request.setFeatures(Collections.singletonList(new Feature().setType("SAFE_SEARCH_DETECTION")));
                    // Exactly one request is added to this list, so the first response in the
                    // reply belongs to this photo.
                    ProfileRequestList requests = new ProfileRequestList(MyProfileDialogActivity.this);
                    requests.add(request);
                    Vision.Images.Annotate annotate = vision.images().annotate(new BatchAnnotateImagesRequest().setRequests(requests));
                    // Sends the request body uncompressed.
                    annotate.setDisableGZipContent(true);
                    verdict = annotate.execute().getResponses().get(0).getSafeSearchAnnotation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied to a final local so the posted Runnable can read it.
                final SafeSearchAnnotation result = verdict;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            progressDialog.dismiss();
                            AppUtils.showToast(MyProfileDialogActivity.this, R.string.LN_RETRY);
                        } else if (REFUSED.contains(result.getAdult()) || REFUSED.contains(result.getRacy())) {
                            progressDialog.dismiss();
                            AppUtils.showToast(MyProfileDialogActivity.this, R.string.LN_MSG_IMPROPER_PHOTO);
                        } else {
                            // progressDialog stays open into upload, which dismisses it itself
                            // only when the send cannot start.
                            upload(photo);
                        }
                    }
                });
            }
        }).start();
    }

    /** Uploads the checked photo as profileImage; AvatarUploadHandler shows and stores it. */
    private void upload(byte[] photo) {
        // Always the same cache file, so each upload overwrites the previous one.
        File file = new File(getCacheDir(), "profile.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(photo);
            out.close();
            RequestParams params = new RequestParams();
            params.put("profileImage", file, "image/jpeg");
            // A plain path Uri: ImageView.setImageURI reads it with Drawable.createFromPath.
            UserApi.getInstance().updateProfile(params, new AvatarUploadHandler(this, this, file, Uri.parse(file.getPath())));
        } catch (Exception e) {
            // Writing the cache file or building the request failed, so the dialog opened by
            // checkPhoto is closed here.
            progressDialog.dismiss();
            AppUtils.showToast(this, R.string.LN_RETRY);
        }
    }
}
