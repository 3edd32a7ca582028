/* Stand-in for org.webrtc.MediaConstraints of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; no constraint is read. */
package org.webrtc;

public class MediaConstraints {
}
