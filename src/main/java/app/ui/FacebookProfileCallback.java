/*
 * Receives the Graph API reply for the signed-in Facebook user's profile and asks the server
 * whether that Facebook account is already known. It builds a form with the profile id, a FACEBOOK
 * register type, the app type and the device IMEI. It posts that form to auth/external/check. The
 * reply goes to a LoginResponseHandler, which receives the fragment, its context and the profile
 * JSON.
 */
package app.ui;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.loopj.android.http.RequestParams;
import com.drasato.gayvideochatfree.Model.DeviceInfo;
import com.drasato.gayvideochatfree.R;

import org.json.JSONObject;

import app.network.ArgoHttpClient;
import app.network.UserApi;
import app.util.AppUtils;

public class FacebookProfileCallback implements GraphRequest.Callback {
    public final LoginFragment fragment;

    public FacebookProfileCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCompleted(GraphResponse response) {
        // A null response ends the callback with no request and no message.
        if (response != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("facebookLoginSuccess response : ");
            sb.append(response.getJSONObject());
            sb.toString();

            JSONObject object = response.getJSONObject();
            RequestParams requestParams = new RequestParams();

            // If the id cannot be read (no profile object, e.g. a Graph error), a retry message
            // shows and no check request is sent.
            try {
                requestParams.put("userId", object.getString("id"));
                requestParams.put("registerType", "FACEBOOK");
                requestParams.put("appType", "ARGO");
                // The IMEI is added with add, while the other three keys use put, which replaces
                // any earlier value for that key.
                requestParams.add("imei", DeviceInfo.getInstance().getImei());
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(fragment.getContext(), R.string.LN_RETRY);
                return;
            }

            UserApi.getInstance();
            // The profile JSON is handed to the response handler together with the fragment, so
            // the handler can read the profile without another Graph call.
            ArgoHttpClient.request("auth/external/check", requestParams, new LoginResponseHandler(fragment, fragment.getContext(), object));
        }
    }
}
