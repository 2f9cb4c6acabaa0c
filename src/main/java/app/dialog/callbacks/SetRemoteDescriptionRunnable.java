/*
 * Runnable that applies a remote session description on the RTC client's executor. When this side
 * is not the initiator, it also asks the client to create an answer.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import org.webrtc.SessionDescription;

import app.rtc.RtcClient;
import app.rtc.SetRemoteDescriptionTask;

public final class SetRemoteDescriptionRunnable implements Runnable {

  public final DirectCallActivity activity;

  public final SessionDescription description;

  public SetRemoteDescriptionRunnable(
      DirectCallActivity activity, SessionDescription description) {

    this.activity = activity;
    this.description = description;
  }

  @Override
  public final void run() {

    DirectCallActivity activity = this.activity;
    SessionDescription description = this.description;
    RtcClient rtcClient = activity.rtcClient;

    // Without an RTC client the description is dropped and no answer is created.
    if (rtcClient != null) {

      SetRemoteDescriptionTask setRemoteDescriptionTask =
          new SetRemoteDescriptionTask(rtcClient, description);
      rtcClient.executor.execute(setRemoteDescriptionTask);

      if (!activity.peerEvents.initiator) activity.rtcClient.createAnswer();
    }
  }
}
