package unnamed

import kotlinx.coroutines.flow.StateFlow

/** How one attempt to stream ended; CameraStreamController turns it into a [ConnectionState]. */
sealed interface StreamResult

data class ErrorResult(val message: String) : StreamResult

/** The video server answered the offer with a refusal (WHIP 401/403/404), not a success. */
data object SuccessResult : StreamResult

data object NoCameraResult : StreamResult

data object PermissionNeededResult : StreamResult

/** Stream state as shown to the user and reported to the server. */
enum class ConnectionStateFlow { Idle, Starting, Live, Error, NoCamera, PermissionNeeded }

data class ConnectionState(
    val state: ConnectionStateFlow,
    val message: String?,
    val cameras: List<CameraRequest>,
    val selectedCamera: String?
)

enum class LensFacing { Front, Back, External }

/** One camera the phone offers: "camera2:<id>" for built-in and camera2 external ones, else a USB id. */
data class CameraRequest(val id: String, val facing: LensFacing, val name: String)

/** A camera2 id with its lens facing, as read from CameraManager. */
class CameraInfo(@JvmField val cameraId: String, @JvmField val facing: LensFacing)

/** What identifies a USB camera across re-plugging (device names change, these don't). */
data class UsbDeviceInfo(
    @JvmField val productName: String?,
    @JvmField val vendorId: Int,
    @JvmField val productId: Int
)

/** The camera id the server asked for; null means the first camera listed. */
typealias EventSink = StateFlow<String?>
typealias CameraSelection = EventSink

/** Told the cameras listed and the id now streaming, whenever either changes, and when the connection is up. */
interface EventChannel {
    fun publish(cameras: List<CameraRequest>, selectedId: String)
    fun onConnected()
}

/** Gives the latest settings, so a newer command reaches a session that is already running. */
fun interface CameraSettingsFactory {
    fun create(): CameraSettings
}

/** Whether camera2 cameras may be opened now (the service runs with the camera foreground type). */
fun interface Camera2EnabledSource {
    fun get(): Boolean
}
