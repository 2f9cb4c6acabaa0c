/*
 * Sends a local session description to the peer during a direct call. The call's role decides
 * whether it goes out as an offer or an answer, posted on the peer observer's handler. A positive
 * maximum bitrate is then applied on the RTC client's executor.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import org.webrtc.SessionDescription;

import app.webrtc.AnswerRunnable;
import app.webrtc.MaxBitrateRunnable;
import app.webrtc.OfferRunnable;
import app.rtc.PeerObserver;
import app.rtc.RtcClient;

public final class SendSessionDescriptionTask implements Runnable {
    public final SessionDescription description;
    /**
     * Used only in the text built before sending; the send itself is not delayed here.
     */
    public final long delayMs;
    public final DirectCallActivity activity;

    public SendSessionDescriptionTask(DirectCallActivity activity, SessionDescription description, long delayMs) {
        this.activity = activity;
        this.description = description;
        this.delayMs = delayMs;
    }

    @Override
    public final void run() {
        // With no peer listener set, nothing is sent and no bitrate limit is applied.
        if (activity.peerListener != null) {
            String log = "Sending " + description.type + ", delay=" + delayMs + "ms";
            // The initiator sends an offer and the other side sends an answer; both branches
            // assume peerListener is a PeerObserver.
            if (activity.peerEvents.initiator) {
                PeerObserver client = (PeerObserver) activity.peerListener;
                client.handler.post(new OfferRunnable(client, description));
            } else {
                PeerObserver client = (PeerObserver) activity.peerListener;
                client.handler.post(new AnswerRunnable(client, description));
            }
            int maxBitrate = activity.rtcOptions.maxBitrate;
            // A value of 0 or less means no limit: maxBitrate 0 skips this step, and 500 queues a
            // MaxBitrateRunnable with 500.
            if (maxBitrate > 0) {
                RtcClient rtcClient = activity.rtcClient;
                rtcClient.executor.execute(new MaxBitrateRunnable(rtcClient, maxBitrate));
            }
        }
    }
}
