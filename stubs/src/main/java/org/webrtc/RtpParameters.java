/* Stand-in for org.webrtc.RtpParameters of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; the sender's encoding limits, kept as set. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {
    public enum DegradationPreference { MAINTAIN_FRAMERATE }

    public static class Encoding {
        public Integer maxBitrateBps;
        public Integer maxFramerate;

        Encoding(Integer maxBitrateBps, Integer maxFramerate) {
            this.maxBitrateBps = maxBitrateBps;
            this.maxFramerate = maxFramerate;
        }
    }

    public DegradationPreference degradationPreference;
    public final List<Encoding> encodings;

    RtpParameters(DegradationPreference degradationPreference, List<Encoding> encodings) {
        this.degradationPreference = degradationPreference;
        this.encodings = encodings;
    }

    /** A copy, as the real getParameters returns a fresh object each call. */
    RtpParameters copy() {
        List<Encoding> list = new ArrayList<>();
        for (Encoding e : encodings) {
            list.add(new Encoding(e.maxBitrateBps, e.maxFramerate));
        }
        return new RtpParameters(degradationPreference, list);
    }
}
