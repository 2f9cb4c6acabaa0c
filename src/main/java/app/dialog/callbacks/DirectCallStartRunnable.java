/*
 * Changes views, which Android allows only on the UI thread, so it has to be posted there once the
 * call connects.
 */
package app.dialog.callbacks;

import android.view.View;
import android.widget.RelativeLayout;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;
import com.drasato.gayvideochatfree.R;

import app.common.AppConstants;
import app.util.AppUtils;
import app.util.KeyboardHeightMonitor;
import app.util.PreferenceStore;

/**
 * Runs when the call connects. It sets the call flags, stops the connect timer and swaps waiting
 * views for call controls. It then starts the keyboard monitor and records the start time.
 */
public final class DirectCallStartRunnable implements Runnable {
    public final DirectCallActivity activity;
    public final long timestamp;

    public DirectCallStartRunnable(final DirectCallActivity activity, final long timestamp) {
        super();
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        final DirectCallActivity activity = this.activity;
        // All three call flags become true together at connect time.
        activity.connected = true;
        activity.callStarted = true;
        activity.callActive = true;
        // Cancelling keeps the connect timer's scheduled work from running on a call that is
        // already up.
        activity.callTimer.cancel();
        activity.hashCode();

        // findViewById returns null for a missing id; the resulting exception is logged and the
        // rest of the setup still runs.
        try {

            activity.findViewById(R.id.remote_video_view).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.local_video_view).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.speaker_mute_switch).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_disconnect).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.report_btn).setVisibility(View.VISIBLE);
            // The chat button appears only when the call has a data channel.
            if (activity.dataChannelEnabled)
                activity.findViewById(R.id.btn_chat).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The peer's video goes to the full-screen view and the own one to the small one.
        activity.setSwappedFeeds(false);
        activity.showConnectingView(false);
        activity.findViewById(R.id.directcall_reciever_container).setVisibility(View.GONE);
        activity.findViewById(R.id.directcall_caller_container).setVisibility(View.GONE);
        activity.findViewById(R.id.connecting_text).setVisibility(View.GONE);

        activity.keyboardHeightMonitor = new KeyboardHeightMonitor(activity);

        // Set before start(), so the monitor has its listener from the beginning.
        activity.keyboardHeightMonitor.listener = activity;
        activity.keyboardHeightMonitor.start();
        // The start time is stored in epoch milliseconds under the key from
        // pref_direct_call_start_time.
        PreferenceStore.getInstance().put(activity.getString(R.string.pref_direct_call_start_time), System.currentTimeMillis());

        System.currentTimeMillis();
        // shrink the local preview
        if (activity.rtcClient != null && activity.rtcOptions.videoCallEnabled) {
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.localRenderer.getLayoutParams();
            // The preview becomes 120 by 160 dp, a 3:4 portrait box; setMargins takes raw pixels,
            // so the 10 px margins do not scale with density.
            params.width = activity.dpToPx(120);
            params.height = activity.dpToPx(160);
            params.setMargins(10, 10, 10, 10);
            activity.localRenderer.setLayoutParams(params);
            activity.localRenderer.setBackgroundResource(R.drawable.border_white);
            // Both renderers are laid out again, because the local view shrank and the remote view
            // fills the space.
            activity.localRenderer.requestLayout();
            activity.remoteRenderer.requestLayout();

            // set filter
            activity.filterType = AppConstants.FilterType.NONE;
            if (AppUtils.hasPref("lastFilterType"))
                activity.filterType = AppConstants.FilterType.valueOf(AppUtils.getString("lastFilterType",
                        "NONE"));
            activity.applyFilter(activity.filterType);
            // Stats events are switched on with a period argument of 1000.
            activity.rtcClient.enableStatsEvents(true, 1000);
        }
    }
}
