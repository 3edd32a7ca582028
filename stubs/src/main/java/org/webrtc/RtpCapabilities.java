/* Stand-in for org.webrtc.RtpCapabilities of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; the codecs the stand-in factory offers. */
package org.webrtc;

import java.util.List;
import java.util.Map;

public class RtpCapabilities {
    public static class CodecCapability {
        public int preferredPayloadType;
        public String name;
        public Integer clockRate;
        public Map<String, String> parameters;

        CodecCapability(int preferredPayloadType, String name, int clockRate, Map<String, String> parameters) {
            this.preferredPayloadType = preferredPayloadType;
            this.name = name;
            this.clockRate = clockRate;
            this.parameters = parameters;
        }
    }

    public List<CodecCapability> codecs;

    RtpCapabilities(List<CodecCapability> codecs) {
        this.codecs = codecs;
    }
}
