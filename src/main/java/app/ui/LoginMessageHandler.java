/*
 * Runs on the looper it is given and routes messages by their what code. Code 102 starts Facebook
 * registration on the fragment with a profile JSON. Code 100 shows msg.obj as a short toast. Code
 * 101 saves image bytes to a temp file and uploads them as the profile image. Any other code is
 * ignored. Each case casts msg.obj to the type its code expects, so the sender must pair each code
 * with the matching payload.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.drasato.gayvideochatfree.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

import app.core.AppConfig;
import app.network.UserApi;
import app.util.AppUtils;

public class LoginMessageHandler extends Handler {
    public final LoginFragment fragment;
    public LoginMessageHandler(LoginFragment fragment, Looper paramLooper) {
        super(paramLooper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                JSONObject jsonObject = (JSONObject) msg.obj;
                // The JSONObject goes straight to registerSocialUser, which handles a null object
                // through its outermost catch.
                fragment.registerSocialUser(jsonObject, "TYPE_FACEBOOK");
                break;
            case 100:
                // msg.obj must not be null, since toString() is called on it.
                Toast toast = Toast.makeText(fragment.getLifecycleActivity(), msg.obj.toString(), Toast.LENGTH_SHORT);
                toast.show();
                break;
            case 101:
                // Null bytes are ignored. Otherwise the bytes replace "tempFile" in the
                // AppConfig.chatFileDir directory and are uploaded as a JPEG profile image.
                byte[] bytes = (byte[]) msg.obj;
                if(bytes != null) {
                    // Creates the chat file directory, including its parents, on first use.
                    if (!new File(AppConfig.chatFileDir).exists()) {
                        new File(AppConfig.chatFileDir).mkdirs();
                    }

                    File tempFile = new File((new File(AppConfig.chatFileDir)), "tempFile");
                    if (tempFile.exists()) { // 이전에 존재하는 이미지 삭제
                        tempFile.delete();
                    }
                    try {
                        FileOutputStream fos = new FileOutputStream(tempFile);
                        fos.write(bytes);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RequestParams requestParams = new RequestParams();

                    try{
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                        bos.write(bytes);
                        bos.flush();
                        bos.close();
                        // The profile image is attached as a file part with the image/jpeg content
                        // type.
                        requestParams.put("profileImage", tempFile, "image/jpeg");
                        // Sends the request as a multipart form instead of a JSON stream.
                        requestParams.setUseJsonStreamer(false);

                        try {
                            // The login type and auto-login flag are stored only while the
                            // fragment has a context, and a failure there does not stop the
                            // upload.
                            if (fragment.getContext() != null) {
                                AppUtils.savePreference(fragment.getContext().getString(R.string.pref_login_type), "TYPE_FACEBOOK");
                                AppUtils.saveBoolean("AutoLogin", true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The temp file is handed to ProfileImageUploadHandler along with the
                        // fragment and its context.
                        UserApi.getInstance().updateProfile(requestParams, new ProfileImageUploadHandler(fragment, fragment.getContext(), tempFile));
                    } catch (Exception e){
                        // If writing or attaching the file fails, no upload request is sent.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
