/* Stand-in for org.webrtc.IceCandidate of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; the candidate's SDP line and where it belongs. */
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }
}
