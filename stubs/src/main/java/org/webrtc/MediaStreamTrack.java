/* Stand-in for org.webrtc.MediaStreamTrack of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; a track is its id and kind. */
package org.webrtc;

public class MediaStreamTrack {
    public enum MediaType { MEDIA_TYPE_AUDIO, MEDIA_TYPE_VIDEO }

    private final String id;
    private final String kind;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    String id() {
        return id;
    }

    String kind() {
        return kind;
    }

    public void dispose() {
    }
}
