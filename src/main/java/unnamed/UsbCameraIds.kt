package unnamed

import java.util.Locale

/** Ids for USB cameras, shared by the camera list and the capturer so both name a camera alike. */
object UsbCameraIds {
    /**
     * One id per descriptor, in order: "usb:VVVV:PPPP" from vendor and product ids, with "#2",
     * "#3"… for further cameras of the same model. Never starts with "camera2:".
     */
    @JvmStatic
    fun toIds(devices: List<UsbDeviceInfo>): List<String> {
        val seen = HashMap<String, Int>()
        return devices.map { device ->
            val base = String.format(Locale.ROOT, "usb:%04x:%04x", device.vendorId, device.productId)
            val count = seen.merge(base, 1, Int::plus)!!
            if (count == 1) base else "$base#$count"
        }
    }
}
