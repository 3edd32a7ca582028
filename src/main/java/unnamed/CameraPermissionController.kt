/*
 * Streams a chosen camera over WebRTC once the CAMERA permission is granted, and keeps the chosen
 * camera in step with requests while it runs. openCamera checks the permission and the camera2
 * setting, then runs the stream in a coroutineScope that shares a WebRtcSession and a Holder for
 * the server session id, and closes both through closeSession in a finally block.
 * pollCameraSelection loops, re-reading the requested id from eventSink, switches only to a camera
 * the probe can open, and publishes changes to the channel. watchConnection turns peer connection
 * states into a completed cameraJob.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.galdadex.telemetry.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import org.webrtc.PeerConnection
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class CameraPermissionController(
    val context: Context,
    val callbacks: WhipClient,
    camera2Enabled: Camera2EnabledSource
) {
    /**
     * Both openCamera and pollCameraSelection read their camera list from here.
     */
    val cameraRepository: CameraTypefaceInitializer = CameraTypefaceInitializer(context, '\u0000')
    val camera2Enabled: Camera2EnabledSource = camera2Enabled

    suspend fun pollCameraSelection(
        eventSink: EventSink,
        cameraProbe: TintHelper,
        current: CameraRequest,
        list: List<CameraRequest>,
        channel: EventChannel
    ) {
        var selected = current
        // Holds the id last published, or the starting one, so comparing it with selected.id
        // detects a switch that still has to be reported.
        var selectedId = current.id
        val requestedId = Ref.ObjectRef<Any?>()
        requestedId.element = eventSink.value
        var knownCameras: List<CameraRequest> = list
        // Waits up to five seconds before checking the camera list again.
        withTimeoutOrNull(5000L) { eventSink.first { it != requestedId.element } }
        while (true) {
            requestedId.element = eventSink.value
            val cameras = cameraRepository.getCameraList()
            // A null requested id picks the first listed camera; an id not in the list gives null
            // and keeps the current selection.
            val match = findCamera(cameras, requestedId.element as String?)
            if (match != null) {
                val id = match.id
                // A switch needs a different id, the camera2 setting on for a "camera2:" id, and a
                // non-null capturer from the probe; e.g. a request for "camera2:1" while the
                // setting is off leaves selected unchanged.
                if (id != selected.id &&
                    (!id.startsWith("camera2:") || camera2Enabled.get()) &&
                    cameraProbe.createCapturer2(match, null) != null
                ) {
                    selected = match
                }
            }
            // Report only when the list or the selected camera has changed.
            if (cameras != knownCameras || selected.id != selectedId) {
                channel.publish(cameras, selected.id)
                selectedId = selected.id
                knownCameras = cameras
            }
            // The wait ends early once eventSink holds a value other than the one read at the top
            // of this pass; a timeout returns null and the loop goes on, so it stops only when the
            // caller is cancelled or a call throws.
            withTimeoutOrNull(5000L) { eventSink.first { it != requestedId.element } }
        }
    }

    suspend fun openCamera(
        settingsFactory: CameraSettingsFactory,
        selection: CameraSelection,
        channel: EventChannel
    ): StreamResult {
        // Checked before the camera list is read, so a missing permission returns
        // PermissionNeededResult without touching the repository.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return PermissionNeededResult
        }
        val list = cameraRepository.getCameraList()
        // A null selection falls back to the first camera; an empty list or an unknown id returns
        // NoCameraResult.
        val camera = findCamera(list, selection.value) ?: return NoCameraResult

        if (camera.id.startsWith("camera2:") && !camera2Enabled.get()) {
            val v = "Open the ${context.getString(R.string.app_name)} app on the phone once to turn the camera on"
            return ErrorResult(v)
        }

        val settings = settingsFactory.create() as CameraSettings
        val state = WebRtcSession()
        // Stays null unless the stream block stores a server session id; closeSession deletes on
        // the server only when it holds one.
        val session = Holder<String?>(null)
        try {
            // The block's result is returned; the finally runs on a normal return, on an exception
            // and on cancellation.
            return coroutineScope(CameraStreamCoroutine(this, state, settings, camera, channel, list, session, selection))
        } finally {
            // Cleanup runs even when the session was cancelled.
            withContext(NonCancellable + Dispatchers.IO) { closeSession(state, session, settings) }
        }
    }

    /**
     * Ends the stream once the session block has stopped: the capturer first, so no frame reaches a
     * disposed source, then the WebRTC objects, then the server session. Each step is separate, so
     * one failure doesn't leave the rest open.
     */
    private fun closeSession(state: WebRtcSession, session: Holder<String?>, settings: CameraSettings) {
        quietly { state.videoCapturer?.stopCapture() }
        quietly { state.videoCapturer?.dispose() }
        quietly { state.peerConnection?.close() }
        quietly { state.peerConnection?.dispose() }
        quietly { state.videoTrack?.dispose() }
        quietly { state.videoSource?.dispose() }
        quietly { state.surfaceTextureHelper?.dispose() }
        quietly { state.peerConnectionFactory?.dispose() }
        quietly { state.audioDeviceModule?.release() }
        quietly { state.eglBase?.release() }
        session.value?.let { quietly { callbacks.delete(it, settings.streamKey) } }
        // With the holder and every field cleared after release, a second closeSession on the same
        // objects finds nothing left to release or delete.
        session.value = null
        state.videoCapturer = null
        state.peerConnection = null
        state.videoTrack = null
        state.videoSource = null
        state.surfaceTextureHelper = null
        state.peerConnectionFactory = null
        state.audioDeviceModule = null
        state.eglBase = null
    }

    /**
     * Catches Exception only, so Errors still propagate out of closeSession.
     */
    private inline fun quietly(step: () -> Unit) {
        try {
            step()
        } catch (e: Exception) {
        }
    }

    /**
     * Tells [channel] when the peer connection is up, and ends the stream when it fails or closes,
     * or stays disconnected past [DISCONNECT_GRACE_MS]; a return to connected within that time keeps it.
     */
    suspend fun watchConnection(
        connectionState: StateFlow<PeerConnection.PeerConnectionState>,
        cameraJob: CompletableDeferred<StreamResult>,
        channel: EventChannel
    ) {
        // collectLatest cancels the block for the previous state when a new one arrives, which is
        // what cuts the DISCONNECTED delay short; any later state cancels it, not only CONNECTED.
        connectionState.collectLatest { state ->
            when (state) {
                PeerConnection.PeerConnectionState.CONNECTED -> channel.onConnected()
                // complete has no effect once cameraJob is already completed, so only the first
                // result counts.
                PeerConnection.PeerConnectionState.FAILED, PeerConnection.PeerConnectionState.CLOSED ->
                    cameraJob.complete(ErrorResult("The video connection was lost"))
                PeerConnection.PeerConnectionState.DISCONNECTED -> {
                    delay(DISCONNECT_GRACE_MS)
                    cameraJob.complete(ErrorResult("The video connection was lost"))
                }
                else -> {}
            }
        }
    }

    /** The requested camera, or the first one listed when none was asked for. */
    private fun findCamera(cameras: List<CameraRequest>, id: String?): CameraRequest? =
        if (id == null) cameras.firstOrNull() else cameras.firstOrNull { it.id == id }

    companion object {
        private const val DISCONNECT_GRACE_MS = 5_000L

        @JvmField
        val initialized = AtomicBoolean(false)
    }
}
