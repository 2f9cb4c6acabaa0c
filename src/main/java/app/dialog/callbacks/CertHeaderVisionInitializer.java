/*
 * Adds identifying headers to each Cloud Vision request made from the profile dialog. After the
 * base initializer has run, initializeVisionRequest sets the package-name header. It then reads
 * the first signing certificate of that package through the activity's PackageManager and sends
 * its SHA-1 digest as lowercase hex in the certificate header.
 */
package app.dialog.callbacks;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.api.services.vision.v1.VisionRequest;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.common.io.BaseEncoding;
import com.drasato.gayvideochatfree.DialogActivity.MyProfileDialogActivity;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.util.AppUtils;

public class CertHeaderVisionInitializer extends VisionRequestInitializer{
    public final MyProfileDialogActivity activity;

    public CertHeaderVisionInitializer(MyProfileDialogActivity activity, String apiKey) {
        super(apiKey);
        this.activity = activity;
    }

    @Override
    public void initializeVisionRequest(VisionRequest<?> visionRequest) throws IOException {
        // The base initializer runs first so the API key passed to the constructor is applied
        // before the extra headers are added.
        super.initializeVisionRequest(visionRequest);

        // The package name comes from string id 71 and is used for both the package header and the
        // PackageManager lookup below.
        String packageName = AppUtils.getStringById(71);
        visionRequest.getRequestHeaders().set("X-Android-Package", packageName);

        // Get SHA-1 certificate fingerprint of the APK.
        String sig = null;

        PackageManager pm = activity.getPackageManager();
        String packageName2 = packageName;
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName2, flags);
            // Only the first signature is hashed; a missing package info, a missing or empty
            // signature array, or a null first entry all leave sig null.
            if (packageInfo == null
                    || packageInfo.signatures == null
                    || packageInfo.signatures.length == 0
                    || packageInfo.signatures[0] == null) {
            } else {
                Signature signature = packageInfo.signatures[0];

                try {
                    MessageDigest md = MessageDigest.getInstance("SHA1");
                    byte[] digest = md.digest(signature.toByteArray());

                    // A SHA-1 digest is 20 bytes, so this gives a 40-character lowercase hex
                    // string.
                    sig = BaseEncoding.base16().lowerCase().encode(digest);
                } catch (NoSuchAlgorithmException e) {
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // This runs on every path, so when the package lookup or the digest fails the header is
        // set with a null value.
        visionRequest.getRequestHeaders().set("X-Android-Cert", sig);
    }
}
