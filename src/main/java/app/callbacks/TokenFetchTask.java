/*
 * Fetches the Firebase instance token on a background thread and stores it in the login activity's
 * regId. It then sends message 300 to the activity's handler and saves the token and the app's
 * version code as preferences.
 */
package app.callbacks;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;
import com.drasato.gayvideochatfree.Activity.LoginActivity;

import app.util.AppUtils;

public class TokenFetchTask extends AsyncTask<Void, Void, Object> {

    public final LoginActivity activity;

    public TokenFetchTask(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Object doInBackground(Void... voids) {

        String msg = "";
        try {
            activity.regId = FirebaseInstanceId.getInstance().getToken();

            activity.handler.sendEmptyMessage(300);

            // Persist the token together with the app version.
            int appVersion  = 0;
            appVersion = activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            AppUtils.savePreference("gcmRegId", activity.regId);
            AppUtils.setPrefInt("appVersion", appVersion);

        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }catch (Exception ex) {

            // Other errors end the task with an "Error :" message instead of the empty string. A
            // missing package, by contrast, throws.
            msg = "Error :" + ex.getMessage();
        }
        return msg;
    }
}
