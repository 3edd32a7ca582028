/* Stand-in for org.webrtc.RtpSender of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; it keeps the parameters last set (one encoding). */
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;

public class RtpSender {
    private final MediaStreamTrack track;
    private RtpParameters parameters = new RtpParameters(null,
            new ArrayList<>(Collections.singletonList(new RtpParameters.Encoding(null, null))));

    RtpSender(MediaStreamTrack track) {
        this.track = track;
    }

    MediaStreamTrack track() {
        return track;
    }

    public synchronized RtpParameters getParameters() {
        return parameters.copy();
    }

    public synchronized boolean setParameters(RtpParameters parameters) {
        this.parameters = parameters.copy();
        return true;
    }
}
