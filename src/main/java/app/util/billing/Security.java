/*
 * Turns the base64 key into an RSA public key and verifies the base64 signature over the purchase
 * text. Every problem is reported as false rather than as an exception, so callers only branch on
 * the boolean.
 */
package app.util.billing;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * The purchase signature check: purchase JSON is genuine only with a SHA1withRSA signature that
 * verifies against the app's base64 X.509 public key.
 */
public class Security {

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty also catches null, so a missing signature fails here before any
        // decoding.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The received text is checked exactly, as UTF-8 bytes; reformatting the JSON first
            // would make a genuine signature fail.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            // bad base64, a bad key or a bad signature
            return false;
        }
    }
}
