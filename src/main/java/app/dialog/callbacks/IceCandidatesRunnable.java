/*
 * Runnable that passes a batch of removed ICE candidates to the peer observer by posting a removal
 * task on the observer's handler.
 */
package app.dialog.callbacks;

import com.drasato.gayvideochatfree.DialogActivity.DirectCallActivity;

import org.webrtc.IceCandidate;

import app.rtc.SendIceCandidateRemovalsTask;
import app.rtc.PeerObserver;

public final class IceCandidatesRunnable implements Runnable {

  public final DirectCallActivity activity;

  public final IceCandidate[] candidates;

  public IceCandidatesRunnable(DirectCallActivity activity, IceCandidate[] candidates) {

    this.activity = activity;
    this.candidates = candidates;
  }

  @Override
  public final void run() {

    DirectCallActivity activity = this.activity;
    IceCandidate[] candidates = this.candidates;
    PeerObserver peerObserver = (PeerObserver) activity.peerListener;

    // When the activity has no peer listener, the candidates are dropped without error.
    if (peerObserver != null) {

      peerObserver.handler.post(new SendIceCandidateRemovalsTask(peerObserver, candidates));
    }
  }
}
