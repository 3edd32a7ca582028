package unnamed

import com.galdadex.telemetry.net.CameraDto
import com.galdadex.telemetry.net.VideoCommandDto
import com.galdadex.telemetry.net.VideoReportDto
import com.galdadex.telemetry.telemetry.TelemetryService
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import okhttp3.OkHttpClient

/** What the service reads back from the camera side. */
class CaptureState(val isActive: StateFlow<Boolean>)

/**
 * The service's handle on the camera: streams while it is bound to settings, and keeps
 * AppContainer.videoReport current for the uploads.
 */
class CaptureController(service: TelemetryService) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // camera2 cameras may be opened only while the service holds the camera foreground type.
    private val stream = CameraStreamController(
        CameraPermissionController(service.applicationContext, WhipClient(OkHttpClient()), { service.cameraForeground }),
        scope
    )

    val state = CaptureState(stream.runningFlow)

    init {
        stream.state.onEach { AppContainer.videoReport.value = it.toReport() }.launchIn(scope)
    }

    /** Streams with these settings (a change restarts nothing that is already right); null stops. */
    fun bind(settings: CameraSettings?) = stream.setConnection(settings)

    private fun ConnectionState.toReport(): VideoReportDto {
        // Before the first stream the list comes from a fresh scan, so the server can pick a camera.
        val listed = cameras.ifEmpty { AppContainer.scanner.cameras() }
        val dtos = listed.map { CameraDto(it.id, it.facing.name.lowercase(Locale.ROOT), it.name) }
        return VideoReportDto(state.name, message, dtos, selectedCamera)
    }
}

fun VideoCommandDto.toCameraSettings(): CameraSettings =
    CameraSettings(camera, whipUrl, token, width, height, fps, maxBitrate)
