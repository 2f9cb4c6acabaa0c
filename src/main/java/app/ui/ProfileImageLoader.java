/*
 * Runnable that fills PreviewFragment's profile image view through Glide, center-cropped. It uses
 * the stored image for AppConfig.deviceToken when one exists and otherwise a built-in placeholder
 * picked by gender.
 */
package app.ui;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.drasato.gayvideochatfree.Others.RadiusImageView;
import com.drasato.gayvideochatfree.R;

import app.core.AppConfig;
import app.util.LocalDatabase;

public final class ProfileImageLoader implements Runnable {
    public final PreviewFragment fragment;

    public ProfileImageLoader(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        PreviewFragment fragment = this.fragment;
        byte[] imageBytes = LocalDatabase.getInstance().getProfileImage(AppConfig.deviceToken);
        // The fragment's rootView must already be inflated when this runs, because the target view
        // is looked up in it.
        RadiusImageView interactiveImageView = fragment.rootView.findViewById(R.id.preview_profile_img);
        if (null != imageBytes) {
            DrawableTypeRequest<byte[]> request = Glide.with(fragment.getContext()).load(imageBytes);
            request.centerCrop();
            request.into(interactiveImageView);
        } else {
            String sessionId = AppConfig.genderCode;
            // Only genderCode "F" picks the woman image; null or any other code, for example "M",
            // gets the man image.
            DrawableTypeRequest<Integer> request = Glide.with(fragment.getContext()).load(null == sessionId || !sessionId.equals("F") ? R.drawable.img_profile_man : R.drawable.img_profile_woman);
            request.centerCrop();
            request.into(interactiveImageView);
        }
    }
}
