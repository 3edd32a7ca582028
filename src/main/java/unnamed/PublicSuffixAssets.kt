package unnamed

import android.content.Context
import androidx.startup.Initializer as StartupInitializer
import java.io.IOException
import okio.Source

// The public-suffix list (TintHelper kind 1) is read as an okio source.
typealias InputSource = Source

/** A platform that can hand out the application context (for reading the app's assets). */
fun interface AndroidContextPlatform {
    fun applicationContext(): Context?
}

/** The platform the HTTP pieces run on; PlatformInitializer (or a test host) sets it before assets are read. */
object PlatformSupport {
    @Volatile
    var current: AndroidContextPlatform? = null
}

/** Hands the application context on at startup, as OkHttp's startup initializer does (see the load's error texts). */
class PlatformInitializer : StartupInitializer<AndroidContextPlatform> {
    override fun create(context: Context): AndroidContextPlatform {
        val app = context.applicationContext
        return AndroidContextPlatform { app }.also { PlatformSupport.current = it }
    }

    override fun dependencies(): List<Class<out StartupInitializer<*>>> = emptyList()
}

object Failures {
    fun fail(message: String): Nothing = throw IOException(message)
}
