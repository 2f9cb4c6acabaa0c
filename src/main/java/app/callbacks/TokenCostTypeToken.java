/*
 * Captures HashMap<String, Integer> as its generic superclass, which TypeToken reads by reflection
 * so that Gson can build that map from JSON. The constructor only stores the LoginActivity.
 */
package app.callbacks;

import com.google.gson.reflect.TypeToken;
import com.drasato.gayvideochatfree.Activity.LoginActivity;

import java.util.HashMap;

/**
 * Keeps HashMap<String, Integer> available for Gson at runtime, which erasure would otherwise
 * lose.
 */
public class TokenCostTypeToken extends TypeToken<HashMap<String, Integer>> {

    public final LoginActivity activity;

    public TokenCostTypeToken(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }
}
