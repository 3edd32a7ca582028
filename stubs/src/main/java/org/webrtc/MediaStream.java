/* Stand-in for org.webrtc.MediaStream of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; named only by PeerConnection.Observer. */
package org.webrtc;

public class MediaStream {
}
