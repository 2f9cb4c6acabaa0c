/*
 * Gson type token whose generic type is HashMap<String, String>, so Gson can deserialize JSON into
 * a string map despite type erasure.
 */
package app.callbacks;

import com.google.gson.reflect.TypeToken;
import com.drasato.gayvideochatfree.Activity.LoginActivity;

import java.util.HashMap;

public class LoginStringMapToken extends TypeToken<HashMap<String, String>> {

    public final LoginActivity activity;

    public LoginStringMapToken(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
