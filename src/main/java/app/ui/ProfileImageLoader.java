package app.ui;

import com.drasato.gayvideochatfree.Others.RadiusImageView;
import com.drasato.gayvideochatfree.R;

import app.core.AppConfig;
import app.util.LocalDatabase;

/**
 * Shows the profile picture stored under the device token, or a default drawable when none is
 * stored.
 */
public final class ProfileImageLoader implements Runnable {
    public final PreviewFragment fragment;

    public ProfileImageLoader(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        PreviewFragment fragment = this.fragment;
        byte[] imageBytes = LocalDatabase.getInstance().getProfileImage(AppConfig.deviceToken);
        RadiusImageView interactiveImageView = fragment.rootView.findViewById(R.id.preview_profile_img);
        if (null != imageBytes) {
            f.b.a.c_2 request = f.b.a.g_2.h(fragment.getContext()).b(imageBytes);
            request.k();
            request.e(interactiveImageView);
        } else {
            String sessionId = AppConfig.sessionId;
            // The woman drawable is used only when sessionId is exactly "F". Null or any other
            // value gets the man drawable.
            f.b.a.c_2 request = f.b.a.g_2.h(fragment.getContext()).a(null == sessionId || !sessionId.equals("F") ? R.drawable.img_profile_man : R.drawable.img_profile_woman);
            request.k();
            request.e(interactiveImageView);
        }
    }
}
