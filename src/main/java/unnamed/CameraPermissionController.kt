package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Polls for the requested camera and opens it only after checking the runtime permission and that
 * any "camera2:" id is enabled.
 */
class CameraPermissionController(
    val context: Context,
    val callbacks: CameraCallbacks,
    camera2Enabled: Camera2EnabledSource
) {
    val cameraRepository: CameraTypefaceInitializer = CameraTypefaceInitializer(context, '\u0000')
    val camera2Enabled: KeyStoreSource = camera2Enabled

    suspend fun pollCameraSelection(
        eventSink: EventSink,
        cameraProbe: CameraProbe,
        current: CameraRequest,
        list: ArrayList<CameraRequest>,
        channel: EventChannel
    ) {
        var selected = current
        var selectedId = current.id
        // Held in a Ref so the same holder is passed to the waiting block and can be read again
        // after each wait.
        val requestedId = Ref.ObjectRef<Any?>()
        requestedId.element = eventSink.value
        var knownCameras: List<CameraRequest> = list
        // Waits up to five seconds before checking the camera list again.
        withTimeoutOrNull(5000L, yc2(eventSink, requestedId, null, 1))
        // The loop never exits on its own; it ends only through cancellation or an exception.
        while (true) {
            requestedId.element = eventSink.value
            val cameras = cameraRepository.getCameraList()
            // A non-String value in requestedId makes this cast throw.
            val match = findCamera(cameras, requestedId.element as String)
            if (match != null) {
                val id = match.id
                // The selection changes only to a different id that passes the "camera2:" gate and
                // gets a non-null probe result; otherwise the previous camera stays selected.
                if (id != selected.id &&
                    (!id.startsWith("camera2:") || camera2Enabled.get()) &&
                    cameraProbe.probe(match, null) != null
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
            withTimeoutOrNull(5000L, yc2(eventSink, requestedId, null, 1))
        }
    }

    suspend fun openCamera(
        settingsFactory: CameraSettingsFactory,
        selection: CameraSelection,
        channel: EventChannel
    ): Any? {
        // Without the permission, nothing else is queried.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return PermissionMissing
        }
        val list = cameraRepository.getCameraList()
        val camera = findCamera(list, selection.cameraId.value as String) ?: return CameraNotFound

        // Same "camera2:" gate as polling, so a camera listed while disabled is refused here too.
        if (camera.id.startsWith("camera2:") && !camera2Enabled.get()) {
            val v = "Open the Vantio app on the phone once to turn the camera on"
            return CameraUnavailable(v)
        }

        val settings = settingsFactory.create() as CameraSettings
        val state = CameraSessionState()
        // Passed to both the session block and the cleanup, so the cleanup sees whatever the
        // session block stored, even after a failure.
        val session = Ref.ObjectRef<Any?>()
        try {
            return coroutineScope(wh2(this, state, settings, camera, channel, list, session, selection, null))
        } finally {
            // Cleanup runs even when the session was cancelled.
            withContext(NonCancellable + Dispatchers.IO, s7(state, session, this, settings, null, 10))
        }
    }

    companion object {
        @JvmField
        val started = AtomicBoolean(false)
    }
}
