/*
 * Holds the WebRTC objects of one session as mutable public fields: factory, EGL context,
 * capturer, texture helper, video source and track, audio module and peer connection. It has no
 * behavior of its own.
 */
package unnamed;

import org.webrtc.EglBase;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

public final class WebRtcSession {

    public PeerConnectionFactory peerConnectionFactory;
    public EglBase eglBase;
    public VideoCapturer videoCapturer;
    public SurfaceTextureHelper surfaceTextureHelper;
    public VideoSource videoSource;
    public VideoTrack videoTrack;
    public JavaAudioDeviceModule audioDeviceModule;
    public PeerConnection peerConnection;

}
