package unnamed

import android.content.Context

/** Lists the cameras this phone can stream from (built-in, camera2 external and USB). */
class DeviceScanner(context: Context) {
    private val repository = CameraTypefaceInitializer(context, '\u0000')

    fun cameras(): List<CameraRequest> = repository.getCameraList()
}
