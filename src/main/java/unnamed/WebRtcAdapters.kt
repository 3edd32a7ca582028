package unnamed

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import org.webrtc.CameraVideoCapturer
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpCapabilities
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/** Publishes the connection state and says when ICE gathering has finished. */
class ConnectionObserver(
    private val connectionState: MutableStateFlow<PeerConnection.PeerConnectionState>,
    private val gathered: CompletableDeferred<Unit>
) : PeerConnection.Observer {
    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
        connectionState.value = newState
    }

    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {
        if (newState == PeerConnection.IceGatheringState.COMPLETE) gathered.complete(Unit)
    }

    // Candidates travel inside the offer (no trickle), and nothing is received.
    override fun onSignalingChange(newState: PeerConnection.SignalingState) {}
    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {}
    override fun onIceConnectionReceivingChange(receiving: Boolean) {}
    override fun onIceCandidate(candidate: IceCandidate) {}
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}
    override fun onAddStream(stream: MediaStream) {}
    override fun onRemoveStream(stream: MediaStream) {}
    override fun onDataChannel(dataChannel: DataChannel) {}
    override fun onRenegotiationNeeded() {}
}

/** Puts H.264 first, which ingest servers take without transcoding; the rest keep their order. */
class CodecOrder : Comparator<RtpCapabilities.CodecCapability> {
    override fun compare(a: RtpCapabilities.CodecCapability, b: RtpCapabilities.CodecCapability) =
        rank(a).compareTo(rank(b))

    private fun rank(codec: RtpCapabilities.CodecCapability) = if (codec.name.equals("H264", ignoreCase = true)) 0 else 1
}

/** Resumes createOffer's caller with the offer or its failure. */
class SdpResultObserver(private val cont: CancellableContinuation<SessionDescription>) : SdpObserver {
    override fun onCreateSuccess(sdp: SessionDescription) = cont.resume(sdp)
    override fun onCreateFailure(error: String) = cont.resumeWithException(IllegalStateException(error))
    override fun onSetSuccess() {}
    override fun onSetFailure(error: String) {}
}

/** setLocalDescription / setRemoteDescription as suspend calls that throw on failure. */
object PeerConnectionAwait {
    suspend fun setLocal(pc: PeerConnection, sdp: SessionDescription) = await { pc.setLocalDescription(it, sdp) }

    suspend fun setRemote(pc: PeerConnection, sdp: SessionDescription) = await { pc.setRemoteDescription(it, sdp) }

    private suspend fun await(start: (SdpObserver) -> Unit) = suspendCancellableCoroutine { cont ->
        start(object : SdpObserver {
            override fun onSetSuccess() = cont.resume(Unit)
            override fun onSetFailure(error: String) = cont.resumeWithException(IllegalStateException(error))
            override fun onCreateSuccess(sdp: SessionDescription) {}
            override fun onCreateFailure(error: String) {}
        })
    }
}

/** Camera2 capturer events: the first frame means started, any camera failure ends the stream. */
class CameraEventsRelay(
    private val ended: CompletableDeferred<StreamResult>,
    private val started: CompletableDeferred<Unit>?
) : CameraVideoCapturer.CameraEventsHandler {
    override fun onFirstFrameAvailable() {
        started?.complete(Unit)
    }

    override fun onCameraError(errorDescription: String) {
        ended.complete(ErrorResult(errorDescription))
    }

    override fun onCameraDisconnected() {
        ended.complete(ErrorResult("The camera was disconnected"))
    }

    override fun onCameraFreezed(errorDescription: String) {
        ended.complete(ErrorResult(errorDescription))
    }

    override fun onCameraOpening(cameraName: String) {}
    override fun onCameraClosed() {}
}

/** The USB capturer's counterpart of [CameraEventsRelay]. */
class CallbackAdapter(
    private val started: CompletableDeferred<Unit>?,
    private val ended: CompletableDeferred<StreamResult>
) {
    fun started() {
        started?.complete(Unit)
    }

    fun failed(message: String) {
        ended.complete(ErrorResult(message))
    }
}
