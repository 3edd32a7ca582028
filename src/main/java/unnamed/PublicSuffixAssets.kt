package unnamed

import android.content.Context
import java.io.IOException
import okio.Source

// The public-suffix list (TintHelper kind 1) is read as an okio source.
typealias InputSource = Source

/** A platform that can hand out the application context (for reading the app's assets). */
fun interface AndroidContextPlatform {
    fun applicationContext(): Context?
}

/** The platform the HTTP pieces run on; the app or a test host sets it before assets are read. */
object PlatformSupport {
    @Volatile
    var current: AndroidContextPlatform? = null
}

object Failures {
    fun fail(message: String): Nothing = throw IOException(message)
}
