/* Stand-in for org.webrtc.Camera2Enumerator of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; capturers come from the stand-in Camera2Capturer. */
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator {
    private final Context context;

    public Camera2Enumerator(Context context) {
        this.context = context;
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Camera2Capturer(context, deviceName, eventsHandler);
    }
}
