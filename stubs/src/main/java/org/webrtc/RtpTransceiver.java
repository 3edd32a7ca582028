/* Stand-in for org.webrtc.RtpTransceiver of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; it records what the offer describes: kind, direction, streams, codec order. */
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RtpTransceiver {
    public enum RtpTransceiverDirection { SEND_ONLY }

    public static final class RtpTransceiverInit {
        final RtpTransceiverDirection direction;
        final List<String> streamIds;

        public RtpTransceiverInit(RtpTransceiverDirection direction, List<String> streamIds) {
            this.direction = direction;
            this.streamIds = new ArrayList<>(streamIds);
        }
    }

    final String mid;
    final RtpTransceiverInit init;
    final RtpSender sender;
    final long ssrc;
    List<RtpCapabilities.CodecCapability> codecPreferences;

    RtpTransceiver(String mid, MediaStreamTrack track, RtpTransceiverInit init, List<RtpCapabilities.CodecCapability> codecs, long ssrc) {
        this.mid = mid;
        this.init = init;
        this.sender = new RtpSender(track);
        this.codecPreferences = codecs;
        this.ssrc = ssrc;
    }

    public RtpSender getSender() {
        return sender;
    }

    /** Like the real call, only codecs the factory supports are accepted. */
    public void setCodecPreferences(List<RtpCapabilities.CodecCapability> codecs) {
        for (RtpCapabilities.CodecCapability codec : codecs) {
            if (!PeerConnectionFactory.VIDEO_CODECS.contains(codec)) {
                throw new IllegalArgumentException("Invalid codec preferences: unsupported codec " + codec.name);
            }
        }
        codecPreferences = Collections.unmodifiableList(new ArrayList<>(codecs));
    }
}
