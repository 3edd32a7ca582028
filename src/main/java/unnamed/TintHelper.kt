package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import com.galdadex.telemetry.R
import java.io.IOException
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import okio.buffer
import okio.source
import org.webrtc.Camera2Enumerator
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource

/**
 * The six slots change meaning with the constructor, which also sets kind. Each method casts the
 * slots to the types one constructor stored, so calling it on an instance of another kind throws
 * ClassCastException.
 */
class TintHelper {
    val first: Any?
    val second: Any?
    var third: Any? = null
    var fourth: Any? = null
    var fifth: Any? = null
    var sixth: Any? = null

    val kind: Byte

    constructor(kind: Byte) {
        this.kind = kind

        // Every kind except 1 takes the tint-table branch.
        if (kind.toInt() == 1) {
            val atomic = AtomicBoolean(false)
            this.first = atomic

            val latch = CountDownLatch(1)
            this.second = latch

            // openAssetSource opens this asset name.
            this.sixth = "PublicSuffixDatabase.list"
        } else {
            this.first = intArrayOf(R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha)
            this.second = intArrayOf(R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material, R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha)
            this.third = intArrayOf(R.drawable.abc_textfield_activated_mtrl_alpha, R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl)
            this.fourth = intArrayOf(R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult)
            this.fifth = intArrayOf(R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material)
            this.sixth = intArrayOf(R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material, R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim)
        }
    }

    constructor(service: RemoteApi, store: CredentialStore, settings: Preferences, statusSource: Uploader) {
        this.kind = 4

        this.first = service
        this.second = store
        this.third = settings
        this.fourth = statusSource
        this.fifth = Dispatchers.IO
        this.sixth = Mutex()
    }

    constructor(request: RequestBuilder) {
        this.kind = 3

        // A missing url throws IllegalStateException with the message "url == null".
        val urlNotNull = checkNotNull(request.url) { "url == null" }
        this.first = urlNotNull

        this.second = request.method
        this.third = HeaderConversions.build(request.headers)
        this.fourth = request.body
        this.fifth = request.tags
    }

    constructor(surprisedList: Set<*>?, name: String, description: String) {
        this.kind = 2

        // A null set is stored as the empty set.
        this.first = if (surprisedList == null) Collections.EMPTY_SET else Collections.unmodifiableSet(surprisedList)

        // names is always the empty map, so the loop body is never entered and second always
        // becomes the snapshot of first.
        val names: Map<*, *> = Collections.EMPTY_MAP

        this.third = name
        this.fourth = description
        this.fifth = SignInConfig.DEFAULT

        // first is a read-only view of the caller's set and still shows later changes to it;
        // second is a snapshot taken here.
        val original = HashSet<Any?>(this.first as Collection<*>)
        val iterator = names.values.iterator()
        if (iterator.hasNext()) {
            iterator.next()
            ScopeSettings.unsupported()
            throw NullPointerException()
        }
        this.second = Collections.unmodifiableSet(original)
    }

    constructor(data: CameraPermissionController, videoConfig: WebRtcSession, videoCaptureThread: SurfaceTextureHelper, videoCapturer: VideoSource, videoFormat: CameraSettings, cameraRepository: kotlinx.coroutines.CompletableDeferred<StreamResult>) {
        this.kind = 5

        this.first = videoConfig
        this.second = videoCaptureThread
        this.third = videoCapturer
        this.fourth = videoFormat
        this.fifth = cameraRepository
        this.sixth = data
    }

    fun getTintList(context: Context, resourceId: Int): ColorStateList? {
        // Exact ids are tested before the table lookups. first, third and fourth are not read
        // here, and unknown ids return null.
        return if (resourceId == R.drawable.abc_edit_text_material) {
            ResourceColors.getStateList(context, R.color.abc_tint_edittext)
        } else if (resourceId == R.drawable.abc_switch_track_mtrl_alpha) {
            ResourceColors.getStateList(context, R.color.abc_tint_switch_track)
        } else if (resourceId == R.drawable.abc_switch_thumb_material) {
            // ColorStateList returns the first entry whose state matches, so disabled must come
            // before checked and the empty state must be last as the fallback.
            val states = Array(3) { IntArray(0) }
            val colors = IntArray(3)
            val csl = ThemeColors.getColorStateList(context, R.attr.colorSwitchThumbNormal)
            // A stateful thumb list supplies its own disabled color; otherwise one is derived from
            // the attribute.
            if (csl != null && csl.isStateful) {
                states[0] = ThemeColors.DISABLED_STATE
                colors[0] = csl.getColorForState(states[0], 0)
                states[1] = ThemeColors.CHECKED_STATE
                colors[1] = ThemeColors.getColor(context, R.attr.colorControlActivated)
                states[2] = ThemeColors.EMPTY_STATE
                colors[2] = csl.defaultColor
            } else {
                states[0] = ThemeColors.DISABLED_STATE
                colors[0] = ThemeColors.getDisabledColor(context, R.attr.colorSwitchThumbNormal)
                states[1] = ThemeColors.CHECKED_STATE
                colors[1] = ThemeColors.getColor(context, R.attr.colorControlActivated)
                states[2] = ThemeColors.EMPTY_STATE
                colors[2] = ThemeColors.getColor(context, R.attr.colorSwitchThumbNormal)
            }
            ColorStateList(states, colors)
        } else if (resourceId == R.drawable.abc_btn_default_mtrl_shape) {
            createButtonColorStateList(context, ThemeColors.getColor(context, R.attr.colorButtonNormal))
        } else if (resourceId == R.drawable.abc_btn_borderless_material) {
            createButtonColorStateList(context, Color.TRANSPARENT)
        } else if (resourceId == R.drawable.abc_btn_colored_material) {
            createButtonColorStateList(context, ThemeColors.getColor(context, R.attr.colorAccent))
        } else if (resourceId == R.drawable.abc_spinner_mtrl_am_alpha || resourceId == R.drawable.abc_spinner_textfield_background_material) {
            ResourceColors.getStateList(context, R.color.abc_tint_spinner)
        } else if (contains(second as IntArray, resourceId)) {
            ThemeColors.getColorStateList(context, R.attr.colorControlNormal)
        } else if (contains(fifth as IntArray, resourceId)) {
            ResourceColors.getStateList(context, R.color.abc_tint_default)
        } else if (contains(sixth as IntArray, resourceId)) {
            ResourceColors.getStateList(context, R.color.abc_tint_btn_checkable)
        } else if (resourceId == R.drawable.abc_seekbar_thumb_material) {
            ResourceColors.getStateList(context, R.color.abc_tint_seek_thumb)
        } else {
            null
        }
    }

    // Reads two length-prefixed blocks from the asset, then releases anyone waiting on the latch.
    @Throws(IOException::class)
    fun load() {
        try {
            val (buffer, domains) = openAssetSource().buffer().use { assetStream ->
                assetStream.readByteString(assetStream.readInt().toLong()) to assetStream.readByteString(assetStream.readInt().toLong())
            }
            // Both blocks are published together under this instance's lock; readers should take
            // the same lock to see a matching pair.
            synchronized(this) {
                this.third = buffer
                this.fourth = domains
            }
        } finally {
            (second as CountDownLatch).countDown()
        }
    }

    @Throws(IOException::class)
    fun openAssetSource(): InputSource {
        val platform = PlatformSupport.current as AndroidContextPlatform?
        val appContext: Context? = platform?.applicationContext()
        val assets = appContext?.assets
            ?: if (Build.FINGERPRINT == null) {
                Failures.fail("Platform applicationContext not initialized. Possibly running Android unit test without Robolectric. Android tests should run with Robolectric and call OkHttp.initialize before test")
            } else {
                Failures.fail("Platform applicationContext not initialized. Startup Initializer possibly disabled, call OkHttp.initialize before test.")
            }

        val stream = assets.open(sixth as String)
        return stream.source()
    }

    fun toRequestBuilder(): RequestBuilder {
        val builder = RequestBuilder()
        builder.url = first as RequestUrl
        builder.method = second as String
        builder.body = fourth as RequestPayload?
        builder.tags = fifth as RequestTags
        // Headers are turned back into a builder, so changes to the returned builder do not touch
        // this instance.
        builder.headers = HeaderConversions.toBuilder(third as HeaderList)
        return builder
    }

    override fun toString(): String {
        // Only a request instance (kind 3) gets the request description.
        return if (kind.toInt() != 3) {
            super.toString()
        } else {
            toStringBody()
        }
    }

    // Runs the steps one caller at a time, holding the mutex until a result is known.
    suspend fun collectSuspending(): Any? {
        val listener = fifth as CoroutineContext
        val collector = sixth as Mutex

        // Mutex is not reentrant, so a step that calls collectSuspending again from the same
        // coroutine would suspend forever.
        collector.lock()
        try {
            val ready = withContext(listener, GuardedStep(this, null, 0)) as Boolean
            // A false first step means there is nothing to collect, and that counts as success.
            if (!ready) {
                return true
            }

            val pendingId = withContext(listener, GuardedStep(this, null, 1)) as String?
                ?: return withContext(listener, GuardedStep(this, null, 2))

            return when (val status = (fourth as Uploader).flushWithRetry(false, 50)) {
                SyncNotConfigured, SyncSkipped -> withContext(listener, GuardedStep(this, null, 2))

                is SyncCompleted -> if (status.remaining > 0) {
                    false
                } else {
                    val list = first as RemoteApi
                    when (withContext(Dispatchers.IO, RemoteServiceCall(list, pendingId, null, 1)) as CallResult) {
                        CallSucceeded -> withContext(listener, GuardedStep(this, null, 2)) as Boolean
                        is CallFailed -> false
                    }
                }

                is SyncFailed -> {
                    false
                }
            }
        } finally {
            // Unlocking in finally frees the mutex on cancellation, exceptions and every early
            // return.
            collector.unlock()
        }
    }

    fun createCapturer2(cameraInfo: CameraRequest, capturerObserver: kotlinx.coroutines.CompletableDeferred<Unit>?): Unit? {
        val environment = sixth as CameraPermissionController
        val applicationContext = environment.context
        val cameraId = cameraInfo.id
        val videoCapturer: VideoCapturer? = if (!cameraId.startsWith("camera2:")) {

            val usbCameras = environment.cameraRepository.getUsbDevices()
            val cameraRoles = usbCameras.map { UsbDeviceInfo(it.productName, it.vendorId, it.productId) }
            // zip pairs devices and ids by position, so toIds must return one id per descriptor in
            // the same order; extra entries on either side are dropped.
            usbCameras.zip(UsbCameraIds.toIds(cameraRoles)).firstOrNull {
                it.second == cameraId
            }?.let {
                it.first
            }?.let {
                val videoSource = UsbVideoCapturer(
                    it,
                    CallbackAdapter(capturerObserver, fifth as kotlinx.coroutines.CompletableDeferred<StreamResult>)
                )
                videoSource
            }
        } else {
            val enumerator = Camera2Enumerator(applicationContext)
            val cameraName = cameraId.removePrefix("camera2:")
            enumerator.createCapturer(cameraName, CameraEventsRelay(fifth as kotlinx.coroutines.CompletableDeferred<StreamResult>, capturerObserver))
        }

        // No capturer was found, so the running capturer is left untouched.
        if (videoCapturer == null) return null

        val videoSource = first as WebRtcSession
        videoSource.videoCapturer?.let {
            // Stop and dispose failures are swallowed so the new capturer is still installed.
            try {
                it.stopCapture()
            } catch (ignored: Throwable) {
            }

            try {
                it.dispose()
            } catch (ignored: Throwable) {
            }
        }

        videoSource.videoCapturer = videoCapturer
        // The capturer must be initialized before startCapture.
        videoCapturer.initialize(
            second as SurfaceTextureHelper,
            applicationContext,
            (this.third as VideoSource).capturerObserver
        )

        (fourth as CameraSettings).apply {
            videoCapturer.startCapture(
                width,
                height,
                frameRate
            )
        }

        return Unit
    }

    private fun toStringBody(): String {
        val builder = StringBuilder(32).append("Request{method=").append(second as String).append(", url=").append(first as RequestUrl)

        val headers = third as HeaderList
        if (headers.size != 0) {
            builder.append(", headers=[")
            var index = 0
            for ((name, value) in headers) {
                // Values of sensitive headers are masked, so toString output does not expose them.
                val displayValue = if (SensitiveHeaders.isSensitive(name)) "██" else value
                if (index > 0) builder.append(", ")
                builder.append(name).append(':').append(displayValue)
                index++
            }
            builder.append(']')
        }

        val tags = fifth as RequestTags
        // Empty tags are left out, for example "Request{method=GET, url=…}".
        if (tags != RequestTags.EMPTY) {
            builder.append(", tags=").append(tags)
        }

        return builder.append('}').toString()
    }

    companion object {
        fun contains(list: IntArray, value: Int): Boolean {
            for (item in list) {
                if (item == value) return true
            }
            return false
        }

        fun createButtonColorStateList(
            context: Context,
            baseColor: Int
        ): ColorStateList {
            val colors = IntArray(4)
            val highlightColor = ThemeColors.getColor(context, R.attr.colorControlHighlight)
            // The disabled color always comes from colorButtonNormal, even for borderless and
            // colored buttons.
            colors[0] = ThemeColors.getDisabledColor(context, R.attr.colorButtonNormal)
            val states = Array(4) { IntArray(0) }
            states[0] = ThemeColors.DISABLED_STATE
            states[1] = ThemeColors.PRESSED_STATE
            // Pressed and focused both draw the highlight over the base color.
            colors[1] = ColorBlend.composite(highlightColor, baseColor)
            states[2] = ThemeColors.FOCUSED_STATE
            colors[2] = ColorBlend.composite(highlightColor, baseColor)
            states[3] = ThemeColors.EMPTY_STATE
            colors[3] = baseColor
            return ColorStateList(states, colors)
        }

        fun createRatingBarDrawable(manager: DrawableManager, context: Context, sizeResId: Int): LayerDrawable {
            val dimension = context.resources.getDimensionPixelSize(sizeResId)
            val emptyStar = manager.getDrawable(context, R.drawable.abc_star_black_48dp)
            val filledStar = manager.getDrawable(context, R.drawable.abc_star_half_black_48dp)

            val emptyBitmap: BitmapDrawable
            val tiledBitmap: BitmapDrawable
            // A bitmap that already has the exact size is reused; otherwise the star is drawn into
            // a new square ARGB bitmap.
            if (emptyStar is BitmapDrawable &&
                emptyStar.intrinsicWidth == dimension &&
                emptyStar.intrinsicHeight == dimension
            ) {
                emptyBitmap = emptyStar
                tiledBitmap = BitmapDrawable(emptyStar.bitmap)
            } else {
                val bitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                emptyStar.setBounds(0, 0, dimension, dimension)
                emptyStar.draw(canvas)
                emptyBitmap = BitmapDrawable(bitmap)
                // The background layer and the tiled layer share one bitmap.
                tiledBitmap = BitmapDrawable(bitmap)
            }
            // Only the progress layer repeats horizontally, so the star tiles across the bar's
            // width.
            tiledBitmap.tileModeX = Shader.TileMode.REPEAT

            val filledBitmap = if (filledStar is BitmapDrawable &&
                filledStar.intrinsicWidth == dimension &&
                filledStar.intrinsicHeight == dimension
            ) {
                filledStar
            } else {
                val bitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                filledStar.setBounds(0, 0, dimension, dimension)
                filledStar.draw(canvas)
                BitmapDrawable(bitmap)
            }

            return LayerDrawable(arrayOf<Drawable>(emptyBitmap, filledBitmap, tiledBitmap)).apply {
                // The ids let a ProgressBar find its background, secondary progress and progress
                // layers.
                setId(0, android.R.id.background)
                setId(1, android.R.id.secondaryProgress)
                setId(2, android.R.id.progress)
            }
        }

        fun applyTintFilter(drawable: Drawable, color: Int, mode: PorterDuff.Mode?) {
            // mutate stops the filter from reaching other drawables that share this one's constant
            // state.
            val tintedDrawable = drawable.mutate()
            // A null mode falls back to TintDefaults.MODE.
            val effectiveMode = mode ?: TintDefaults.MODE
            tintedDrawable.colorFilter = synchronized(TintDefaults::class.java) {
                DrawableManager.getPorterDuffColorFilter(color, effectiveMode)
            }
        }
    }
}
