package unnamed

/**
 * What the server asked the camera to do (the app form of VideoCommandDto). Equal settings mean
 * the running stream can stay as it is.
 */
data class CameraSettings(
    /** Requested camera id; null for the first camera listed. */
    val camera: String?,
    /** WHIP endpoint the offer is posted to. */
    val serverUrl: String,
    /** Bearer token for the WHIP endpoint. */
    val streamKey: String,
    val width: Int,
    val height: Int,
    val frameRate: Int,
    /** Encoder limit in bits per second. */
    val maxBitrate: Int
) {
    /** The encoder sends at most the rate the camera captures at. */
    val maxFramerate: Int get() = frameRate
}
