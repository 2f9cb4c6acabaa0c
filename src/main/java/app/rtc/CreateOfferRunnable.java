/*
 * Lets the offer be created as a queued task: run calls createOfferInternal on the client given at
 * construction.
 */
package app.rtc;

/**
 * Creates the offer (the caller's side), run on the RtcClient executor.
 */
public final class CreateOfferRunnable implements Runnable {
    public final RtcClient client;

    public CreateOfferRunnable(RtcClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.createOfferInternal();
    }
}
