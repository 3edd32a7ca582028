/* Stand-in for org.webrtc.PeerConnection of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; no media or network: the offer SDP is written from the transceivers added, ICE gathering yields one host candidate per m-section, and setting an answer reports CONNECTING then CONNECTED when the answer carries a candidate, FAILED when it has none. Observer calls come on the factory's signaling thread. */
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

/**
 * Unlike the real class, it can only be the offering side: setLocalDescription takes only an OFFER
 * and setRemoteDescription only an ANSWER, so the real signaling states for a remote offer or a
 * provisional answer do not exist here.
 */
public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, CLOSED }

    /**
     * The real enum also has COMPLETED and DISCONNECTED, which this stub never reports.
     */
    public enum IceConnectionState { NEW, CHECKING, CONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SdpSemantics { UNIFIED_PLAN }

    public enum BundlePolicy { MAXBUNDLE }

    public enum RtcpMuxPolicy { REQUIRE }

    public enum TcpCandidatePolicy { ENABLED }

    public enum ContinualGatheringPolicy { GATHER_ONCE }

    /**
     * No URLs, credentials or builder, unlike the real IceServer.
     */
    public static class IceServer {
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy;
        public TcpCandidatePolicy tcpCandidatePolicy;
        public ContinualGatheringPolicy continualGatheringPolicy;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Observer observer;
    private final ExecutorService signaling;
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private final String iceUfrag = randomToken(4);
    private final String icePwd = randomToken(24);
    private final String fingerprint = randomFingerprint();
    private final String cname = randomToken(16);
    private SessionDescription localDescription;
    private boolean closed;
    private volatile boolean disposed;

    /**
     * The configuration is not read, so ICE servers and the bundle, mux, TCP and gathering
     * policies change nothing here, unlike the real factory, which applies them to the native
     * connection.
     */
    PeerConnection(RTCConfiguration config, Observer observer, ExecutorService signaling) {
        this.observer = observer;
        this.signaling = signaling;
    }

    public synchronized RtpTransceiver addTransceiver(MediaStreamTrack track, RtpTransceiver.RtpTransceiverInit init) {
        RtpTransceiver transceiver = new RtpTransceiver(String.valueOf(transceivers.size()), track, init,
                PeerConnectionFactory.VIDEO_CODECS, RANDOM.nextInt() & 0xffffffffL);
        transceivers.add(transceiver);
        post(observer::onRenegotiationNeeded);
        return transceiver;
    }

    /**
     * The constraints are ignored, while the real call passes them on to the native offer.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        post(() -> {
            String offer;
            synchronized (this) {
                if (closed) {
                    sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                    return;
                }
                offer = writeOffer();
            }
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, offer));
        });
    }

    /** Setting the offer starts ICE gathering, which adds the host candidates to it. */
    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            synchronized (this) {
                if (closed || sdp.type != SessionDescription.Type.OFFER) {
                    sdpObserver.onSetFailure("Failed to set local " + sdp.type + " sdp: Called in wrong state");
                    return;
                }
                localDescription = sdp;
            }
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(SignalingState.HAVE_LOCAL_OFFER);
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            List<IceCandidate> candidates = new ArrayList<>();
            synchronized (this) {
                int port = 49152 + RANDOM.nextInt(16384);
                for (int i = 0; i < transceivers.size(); i++) {
                    candidates.add(new IceCandidate(transceivers.get(i).mid, i, String.format(Locale.US,
                            "candidate:1 1 udp 2122260223 127.0.0.1 %d typ host generation 0 ufrag %s", port, iceUfrag)));
                }
                localDescription = new SessionDescription(sdp.type, withCandidates(sdp.description, candidates));
            }
            for (IceCandidate candidate : candidates) {
                observer.onIceCandidate(candidate);
            }
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        });
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    /** An answer needs one m-section per offered one plus ICE credentials and a DTLS fingerprint. */
    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        post(() -> {
            String error = null;
            synchronized (this) {
                if (closed || localDescription == null || sdp.type != SessionDescription.Type.ANSWER) {
                    error = "Called in wrong state";
                } else if (count(sdp.description, "m=") != transceivers.size()) {
                    error = "The order of m-lines in answer doesn't match order in offer";
                } else if (count(sdp.description, "a=ice-ufrag:") == 0 || count(sdp.description, "a=ice-pwd:") == 0) {
                    error = "ICE credentials are missing";
                } else if (count(sdp.description, "a=fingerprint:") == 0) {
                    error = "Called with SDP without DTLS fingerprint";
                }
            }
            if (error != null) {
                sdpObserver.onSetFailure("Failed to set remote " + sdp.type + " sdp: " + error);
                return;
            }
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(SignalingState.STABLE);
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            observer.onConnectionChange(PeerConnectionState.CONNECTING);
            boolean reachable = count(sdp.description, "a=candidate:") > 0;
            observer.onIceConnectionChange(reachable ? IceConnectionState.CONNECTED : IceConnectionState.FAILED);
            observer.onConnectionChange(reachable ? PeerConnectionState.CONNECTED : PeerConnectionState.FAILED);
        });
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        post(() -> {
            observer.onSignalingChange(SignalingState.CLOSED);
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
            observer.onConnectionChange(PeerConnectionState.CLOSED);
        });
    }

    public void dispose() {
        close();
        disposed = true;
    }

    private void post(Runnable task) {
        signaling.execute(() -> {
            if (!disposed) {
                task.run();
            }
        });
    }

    private String writeOffer() {
        StringBuilder sdp = new StringBuilder();
        line(sdp, "v=0");
        line(sdp, "o=- " + sessionId + " 2 IN IP4 127.0.0.1");
        line(sdp, "s=-");
        line(sdp, "t=0 0");
        StringBuilder bundle = new StringBuilder("a=group:BUNDLE");
        for (RtpTransceiver t : transceivers) {
            bundle.append(' ').append(t.mid);
        }
        line(sdp, bundle.toString());
        line(sdp, "a=msid-semantic: WMS");
        for (RtpTransceiver t : transceivers) {
            StringBuilder m = new StringBuilder("m=" + t.sender.track().kind() + " 9 UDP/TLS/RTP/SAVPF");
            for (RtpCapabilities.CodecCapability codec : t.codecPreferences) {
                m.append(' ').append(codec.preferredPayloadType);
            }
            line(sdp, m.toString());
            line(sdp, "c=IN IP4 0.0.0.0");
            line(sdp, "a=rtcp:9 IN IP4 0.0.0.0");
            line(sdp, "a=ice-ufrag:" + iceUfrag);
            line(sdp, "a=ice-pwd:" + icePwd);
            line(sdp, "a=ice-options:trickle");
            line(sdp, "a=fingerprint:sha-256 " + fingerprint);
            line(sdp, "a=setup:actpass");
            line(sdp, "a=mid:" + t.mid);
            line(sdp, "a=" + t.init.direction.name().toLowerCase(Locale.US).replace("_", ""));
            String trackId = t.sender.track().id();
            for (String streamId : t.init.streamIds) {
                line(sdp, "a=msid:" + streamId + " " + trackId);
            }
            line(sdp, "a=rtcp-mux");
            line(sdp, "a=rtcp-rsize");
            for (RtpCapabilities.CodecCapability codec : t.codecPreferences) {
                line(sdp, "a=rtpmap:" + codec.preferredPayloadType + " " + codec.name + "/" + codec.clockRate);
                if (!codec.parameters.isEmpty()) {
                    StringBuilder fmtp = new StringBuilder();
                    codec.parameters.forEach((k, v) -> fmtp.append(fmtp.length() == 0 ? "" : ";").append(k).append('=').append(v));
                    line(sdp, "a=fmtp:" + codec.preferredPayloadType + " " + fmtp);
                }
            }
            line(sdp, "a=ssrc:" + t.ssrc + " cname:" + cname);
            for (String streamId : t.init.streamIds) {
                line(sdp, "a=ssrc:" + t.ssrc + " msid:" + streamId + " " + trackId);
            }
        }
        return sdp.toString();
    }

    /** Appends each m-section's candidate and end-of-candidates to that section. */
    private static String withCandidates(String sdp, List<IceCandidate> candidates) {
        String[] sections = sdp.split("(?=m=)");
        StringBuilder out = new StringBuilder(sections[0]);
        for (int i = 1; i < sections.length; i++) {
            out.append(sections[i]);
            if (i - 1 < candidates.size()) {
                line(out, "a=" + candidates.get(i - 1).sdp);
                line(out, "a=end-of-candidates");
            }
        }
        return out.toString();
    }

    private static void line(StringBuilder sdp, String line) {
        sdp.append(line).append("\r\n");
    }

    private static int count(String sdp, String prefix) {
        int n = 0;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    private static String randomToken(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return token.toString();
    }

    private static String randomFingerprint() {
        byte[] digest = new byte[32];
        RANDOM.nextBytes(digest);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(hex.length() == 0 ? "" : ":").append(String.format(Locale.US, "%02X", b));
        }
        return hex.toString();
    }
}
