/* Stand-in for org.webrtc.VideoEncoderFactory of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; the type the factory builder takes. */
package org.webrtc;

public interface VideoEncoderFactory {
}
