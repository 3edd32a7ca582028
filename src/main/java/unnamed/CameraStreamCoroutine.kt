/*
 * Streams the device camera over WebRTC as a send-only video track. It builds the WebRTC objects
 * and starts a capturer through TintHelper, then waits for it. It then creates an offer, sends it
 * through the signaling callbacks and applies the answer. Three CompletableDeferreds order the
 * steps: stateJob gates building the connection, startJob bounds the wait before the offer is
 * sent, and cameraJob carries the final StreamResult. After the answer, connection watching and
 * camera polling run in the caller's scope until cameraJob completes.
 */
package unnamed

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.MediaConstraints
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpParameters
import org.webrtc.RtpTransceiver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * Implements a suspending function type, so a caller runs it with its own CoroutineScope, which
 * later hosts the two background jobs.
 */
class CameraStreamCoroutine(
    private val callbacks: CameraPermissionController,
    private val webRtcState: WebRtcSession,
    private val settings: CameraSettings,
    private val request: CameraRequest,
    private val channelMonitor: EventChannel,
    private val pendingIds: List<CameraRequest>,
    private val sessionInfo: Holder<String?>,
    private val eventSink: EventSink
) : suspend (CoroutineScope) -> StreamResult {

    override suspend fun invoke(scope: CoroutineScope): StreamResult {
        val context = callbacks.context
        val cameraJob = CompletableDeferred<StreamResult>()
        val stateJob = CompletableDeferred<Unit>()
        val connectionState = MutableStateFlow(PeerConnection.PeerConnectionState.NEW)
        val startJob = CompletableDeferred<Unit>()

        // Only the caller that flips the shared flag from false to true runs the process-wide
        // factory initialization, so later streams skip it.
        if (CameraPermissionController.initialized.compareAndSet(false, true)) {
            PeerConnectionFactory.initialize(
                PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
                    .createInitializationOptions()
            )
        }

        // Each object is stored on webRtcState as soon as it is created, so the shared session
        // holds it even when a later step returns early.
        val eglBase = EglBase.create()
        webRtcState.eglBase = eglBase

        val audioDeviceModule = JavaAudioDeviceModule.builder(context).createAudioDeviceModule()
        webRtcState.audioDeviceModule = audioDeviceModule

        val peerConnectionFactory = PeerConnectionFactory.builder()
            .setAudioDeviceModule(audioDeviceModule)
            .setVideoEncoderFactory(DefaultVideoEncoderFactory(eglBase.eglBaseContext, true, false))
            .createPeerConnectionFactory()
        webRtcState.peerConnectionFactory = peerConnectionFactory

        val surfaceTextureHelper = SurfaceTextureHelper.create("ExampleCamera", eglBase.eglBaseContext)
        webRtcState.surfaceTextureHelper = surfaceTextureHelper

        val videoSource = peerConnectionFactory.createVideoSource(false)
        webRtcState.videoSource = videoSource

        val tintHelper = TintHelper(callbacks, webRtcState, surfaceTextureHelper, videoSource, settings, cameraJob)
        // A null capturer ends the stream with an error before any peer connection exists.
        if (tintHelper.createCapturer2(request, stateJob) == null) {
            return ErrorResult("${request.name} isn't there any more")
        }
        channelMonitor.publish(pendingIds, request.id)

        // Wait until the camera has started or the stream already finished.
        withTimeoutOrNull(10000L) {
            select<Unit> {
                stateJob.onAwait { }
                cameraJob.onAwait { }
            }
        }

        // cameraJob is checked first, so a stream that already ended returns its own result even
        // if stateJob completed too. After the 10 s timeout neither is complete, and the error
        // below applies.
        if (cameraJob.isCompleted) {
            return cameraJob.await()
        }

        if (!stateJob.isCompleted) {
            return ErrorResult("The camera didn't start")
        }

        val videoTrack = peerConnectionFactory.createVideoTrack("camera", videoSource)
        webRtcState.videoTrack = videoTrack

        // With no ICE servers, only host candidates are gathered, and GATHER_ONCE stops after one
        // pass.
        val rTCConfig = PeerConnection.RTCConfiguration(emptyList()).apply {
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
            rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_ONCE
        }

        val peerConnection = peerConnectionFactory.createPeerConnection(rTCConfig, ConnectionObserver(connectionState, startJob)) ?: return ErrorResult("WebRTC unavailable")
        webRtcState.peerConnection = peerConnection

        val transceiver = peerConnection.addTransceiver(videoTrack, RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY, listOf("camera")))

        // CodecOrder decides the ranking, and setCodecPreferences makes earlier codecs preferred
        // in negotiation.
        val codecPreferences = peerConnectionFactory.getRtpSenderCapabilities(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO).codecs.sortedWith(CodecOrder())
        transceiver.setCodecPreferences(codecPreferences)

        val rtpSender = transceiver.sender
        // The edits take effect only when passed back through setParameters. MAINTAIN_FRAMERATE
        // lets WebRTC lower resolution rather than framerate under load.
        val sendParameters = rtpSender.parameters.apply {
            degradationPreference = RtpParameters.DegradationPreference.MAINTAIN_FRAMERATE
            encodings.forEach { encoding ->
                encoding.maxBitrateBps = settings.maxBitrate
                encoding.maxFramerate = settings.maxFramerate
            }
        }
        rtpSender.setParameters(sendParameters)

        // Bridges the callback-based createOffer: the coroutine stays suspended until
        // SdpResultObserver resumes cont.
        val sessionDescription = suspendCancellableCoroutine<SessionDescription> { cont ->
            peerConnection.createOffer(SdpResultObserver(cont), MediaConstraints())
        }
        PeerConnectionAwait.setLocal(peerConnection, sessionDescription)

        // Give ICE gathering a short time to finish before sending the offer.
        withTimeoutOrNull(2000L) {
            startJob.await()
        }

        val signaling = callbacks.callbacks
        // Read after the wait so the offer can carry candidates gathered meanwhile, even if the 2
        // s timeout expired first.
        val localSdp = peerConnection.localDescription.description
        val signal = withContext(Dispatchers.IO) {
            signaling.sendOffer(settings.serverUrl, settings.streamKey, localSdp)
        }
        return when (signal) {
            is AnswerSignal -> {
                sessionInfo.value = signal.sessionId
                val answerSessionDescription = SessionDescription(SessionDescription.Type.ANSWER, signal.sdp)
                PeerConnectionAwait.setRemote(peerConnection, answerSessionDescription)

                // Both jobs run in the caller's scope and are cancelled once cameraJob yields a
                // result, so they do not outlive the stream.
                val job1 = scope.launch {
                    callbacks.watchConnection(connectionState, cameraJob, channelMonitor)
                }
                val job2 = scope.launch(Dispatchers.IO) {
                    callbacks.pollCameraSelection(eventSink, tintHelper, request, pendingIds, channelMonitor)
                }
                val cu = cameraJob.await()
                job1.cancel()
                job2.cancel()
                cu
            }

            // A cancelled offer counts as success, while an ErrorSignal turns its message into an
            // ErrorResult.
            CancelSignal -> SuccessResult
            is ErrorSignal -> ErrorResult(signal.message)
        }
    }
}
