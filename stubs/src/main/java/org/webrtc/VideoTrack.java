/* Stand-in for org.webrtc.VideoTrack of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; it carries no frames. */
package org.webrtc;

public class VideoTrack extends MediaStreamTrack {
    VideoTrack(String id) {
        super(id, "video");
    }
}
