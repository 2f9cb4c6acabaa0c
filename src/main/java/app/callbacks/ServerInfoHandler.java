/*
 * Builds call connection settings from a JSON server-info response: the two signalling URLs and a
 * WebRTC ICE server list. These are stored in the login activity's serverInfo, saved as JSON under
 * the ServerInfo preference, and marked SERVER in the database. SERVER is then reported to
 * LoginActivity.onDataLoaded whether or not parsing succeeded. A request failure instead shows a
 * retry toast and closes the progress dialog.
 */
package app.callbacks;

import android.content.Context;

import com.google.gson.Gson;
import com.drasato.gayvideochatfree.Activity.LoginActivity;
import com.drasato.gayvideochatfree.Model.ServerInfo;
import com.drasato.gayvideochatfree.R;

import cz.msebera.android.httpclient.Header;

import app.common.BaseResponseHandler;
import app.util.AppUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

public class ServerInfoHandler extends BaseResponseHandler {

    public final LoginActivity activity;
    
    public ServerInfoHandler(LoginActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        // The retry toast and the dialog dismissal are posted to the activity's handler, so they
        // run on that handler's thread.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(activity, R.string.LN_RETRY);
                if(activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();

            }
        });
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            JSONObject jObj = new JSONObject(new String(responseBody));

            LinkedList<PeerConnection.IceServer> ice_server_list = new LinkedList<PeerConnection.IceServer>();
            // Only the first SIGNAL entry is read: its serverUrl becomes the websocket URL and its
            // extraServerUrl the post URL.
            String mSignalUrl = jObj.getJSONArray("SIGNAL").getJSONObject(0).getString("serverUrl");
            String mSignalPost = jObj.getJSONArray("SIGNAL").getJSONObject(0).getString("extraServerUrl");

            JSONObject turnObj = jObj.getJSONArray("TURN").getJSONObject(0);
            // Only the first TURN entry is used, with its username and password, and it goes first
            // in the list. It is followed by every STURN entry, in array order, with empty
            // credentials.
            PeerConnection.IceServer turnIceServer = new PeerConnection.IceServer(
                    turnObj.getString("serverUrl"),
                    turnObj.getString("serverUsername"),
                    turnObj.getString("serverPassword")
            );
            ice_server_list.add(turnIceServer);

            JSONArray sturnObj = jObj.getJSONArray("STURN");

            for(int i = 0; i < sturnObj.length(); i++) {
                String stunUrlAddr = sturnObj.getJSONObject(i).getString("serverUrl");
                PeerConnection.IceServer stunIceServer = new PeerConnection.IceServer(stunUrlAddr, "", "");
                ice_server_list.add(stunIceServer);
            }
            // serverInfo is replaced only after every key has been read, so a missing key leaves
            // the previous value in place and skips the preference and the marker.
            activity.serverInfo = new ServerInfo();
            activity.serverInfo.setWsUrl(mSignalUrl);
            activity.serverInfo.setWsPostUrl(mSignalPost);
            activity.serverInfo.setIceServers(ice_server_list);

            AppUtils.savePreference("ServerInfo", new Gson().toJson(activity.serverInfo));

            activity.database.markUpdated("SERVER");

        }catch (Exception e) {
            e.toString();
        }

        LoginActivity.onDataLoaded(activity, "SERVER");
    }

}
