/* Stand-in for org.webrtc.PeerConnectionFactory of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; like the real one it must be initialized first; it offers VP8, VP9, H264 and AV1 and runs observer calls on one signaling thread. */
package org.webrtc;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.audio.AudioDeviceModule;

/**
 * Unlike the real factory, the builder keeps neither the audio device module nor the encoder
 * factory, a video track is not tied to its source, and sender capabilities for audio list no
 * codecs, where the real call lists the audio codecs such as Opus.
 */
public class PeerConnectionFactory {
    static final List<RtpCapabilities.CodecCapability> VIDEO_CODECS = Collections.unmodifiableList(Arrays.asList(
            video(96, "VP8", Collections.emptyMap()),
            video(98, "VP9", Collections.singletonMap("profile-id", "0")),
            video(102, "H264", h264()),
            video(35, "AV1", Collections.emptyMap())));

    private static volatile boolean initialized;

    private final ExecutorService signaling = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "signaling_thread");
        thread.setDaemon(true);
        return thread;
    });

    public static class InitializationOptions {
        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static class Builder {
        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory videoEncoderFactory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException(
                        "PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory();
        }
    }

    /**
     * The options are not read; only the flag is set, whereas the real call loads the native
     * library with them.
     */
    public static void initialize(InitializationOptions options) {
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        return new PeerConnection(rtcConfig, observer, signaling);
    }

    public RtpCapabilities getRtpSenderCapabilities(MediaStreamTrack.MediaType mediaType) {
        return new RtpCapabilities(mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO ? VIDEO_CODECS : Collections.emptyList());
    }

    public void dispose() {
        signaling.shutdown();
    }

    private static RtpCapabilities.CodecCapability video(int payloadType, String name, Map<String, String> parameters) {
        return new RtpCapabilities.CodecCapability(payloadType, name, 90000, parameters);
    }

    private static Map<String, String> h264() {
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("level-asymmetry-allowed", "1");
        parameters.put("packetization-mode", "1");
        parameters.put("profile-level-id", "42e01f");
        return Collections.unmodifiableMap(parameters);
    }
}
