/*
 * Runs one offer/answer exchange between an RtcClient and a second PeerConnection, and hands the
 * client the answerer's ICE candidate before the answer itself. Client events reach the test
 * through a dynamic proxy that completes one future for the offer and one for onConnected. The
 * answering side chains SdpObserver proxies, so each step starts only after the previous one
 * succeeds.
 */
package app.rtc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import app.peer.PeerListener;

/** The call's peer connection against a second connection of the org.webrtc stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RtcClientTest {

    @Test
    public void aCandidateThatComesBeforeTheAnswerIsAddedOnceTheAnswerIsSet() throws Exception {
        CompletableFuture<SessionDescription> offer = new CompletableFuture<>();
        CompletableFuture<Void> connected = new CompletableFuture<>();
        RtcClient client = new RtcClient();
        client.peerOptions = new PeerConnectionFactory.Options();
        client.initialize(null, new RtcClient.RtcOptions(false, false, false, 0, 0, 0, 0, "VP8", false, false, 0,
                "OPUS", false, false, false, false, false, false, false, false, null),
                (RtcClient.RtcEvents) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] {RtcClient.RtcEvents.class}, (proxy, method, args) -> {
                            // Only these two events are used; any other RtcEvents call is ignored.
                            if (method.getName().equals("onSessionDescription")) {
                                offer.complete((SessionDescription) args[0]);
                            } else if (method.getName().equals("onConnected")) {
                                connected.complete(null);
                            }
                            return null;
                        }));
        client.createPeerConnection(null, null, Collections.emptyList(), null,
                new PeerListener.PeerEventHolder(Collections.emptyList(), true, "room", "me", null, null));
        // The offer is made on client.executor, not on the test thread, and it comes back through
        // onSessionDescription.
        client.executor.execute(client::createOfferInternal);

        // The other side answers; the app's candidates never reach it, and its own comes first.
        CompletableFuture<IceCandidate> candidate = new CompletableFuture<>();
        // A CompletableFuture keeps only its first value, so candidate holds the earliest
        // candidate this connection gathers and later ones are dropped.
        PeerConnection other = new PeerConnectionFactory(new PeerConnectionFactory.Options()).createPeerConnection(
                Collections.emptyList(), new MediaConstraints(),
                on(PeerConnection.Observer.class, "onIceCandidate", args -> candidate.complete((IceCandidate) args[0])));
        CompletableFuture<SessionDescription> answer = new CompletableFuture<>();
        // offer.get waits up to ten seconds before the offer is applied. createAnswer runs only
        // from onSetSuccess, so the answer is made after the offer is in place.
        other.setRemoteDescription(on(SdpObserver.class, "onSetSuccess",
                args -> other.createAnswer(on(SdpObserver.class, "onCreateSuccess",
                        created -> answer.complete((SessionDescription) created[0])), new MediaConstraints())),
                offer.get(10, TimeUnit.SECONDS));
        // "none" matches no SdpObserver method, so every callback of this step is ignored.
        other.setLocalDescription(on(SdpObserver.class, "none", args -> { }), answer.get(10, TimeUnit.SECONDS));

        // The client gets the candidate while it still has no remote description; this order is
        // what the test checks.
        client.addRemoteIceCandidate(candidate.get(10, TimeUnit.SECONDS));
        // answer was completed before the step above, so no time-out is needed here.
        client.setRemoteDescription(answer.get());
        // Fails with a time-out when the early candidate was dropped.
        connected.get(10, TimeUnit.SECONDS);
        client.executor.execute(client::close);
    }

    /** An instance of listener that runs action for the calls of method and ignores the others. */
    private static <T> T on(Class<T> listener, String method, Consumer<Object[]> action) {
        // Every call returns null, which suits the void listener methods used here; action
        // receives the raw argument array.
        return listener.cast(Proxy.newProxyInstance(RtcClientTest.class.getClassLoader(), new Class<?>[] {listener},
                (proxy, called, args) -> {
                    if (called.getName().equals(method)) {
                        action.accept(args);
                    }
                    return null;
                }));
    }
}
