package unnamed

import com.galdadex.telemetry.net.Assignment
import com.galdadex.telemetry.net.VideoCommandDto
import com.galdadex.telemetry.net.VideoReportDto
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The process-wide container. GaldaDexApp wires the lateinit members once at start; everything
 * else reads them from here.
 */
object AppContainer {
    /** Set last by the wiring, so a wiring that failed partway runs again. */
    @JvmField
    var initialized = false

    @JvmStatic lateinit var readingDao: ReadingDao
    lateinit var locationSource: TrackingSession
    lateinit var api: RemoteApi
    @JvmStatic lateinit var credentials: CredentialStore
    @JvmStatic lateinit var preferences: Preferences
    lateinit var uploader: Uploader
    lateinit var unpairer: Unpairer
    lateinit var scanner: DeviceScanner
    lateinit var statusPoller: StatusPoller
    lateinit var pairingStore: PairingStore

    /** The service's live state; the service code calls it pipelineState, the UI serviceState. */
    val state = PipelineState()
    val pipelineState get() = state
    val serviceState get() = state

    /** The server's session for this device (tracking or race). */
    @JvmField
    val sessionState: MutableStateFlow<SessionState?> = state.session

    /**
     * The video command of each accepted upload's answer, repeats included: each one is a
     * connection request that keeps the camera's idle timer going. The capture loop binds to it.
     */
    @JvmField
    val videoCommand = MutableSharedFlow<VideoCommandDto?>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** The camera side's latest report; each upload carries it. */
    @JvmField
    val videoReport = MutableStateFlow<VideoReportDto?>(null)

    /** Sent with the pairing request; the id stays the same for this install. */
    @JvmStatic
    val identity by lazy { DeviceIdentity.from(preferences.prefs) }

    @JvmStatic
    fun settings(): Preferences = preferences

    /** The upload queue. */
    fun queue(): ReadingDao = readingDao

    /** Applies the server's answer to an accepted upload: the session and the video command. */
    suspend fun onAssignment(assignment: Assignment) {
        sessionState.value = assignment.toSessionState()
        videoCommand.emit(assignment.video)
    }
}

typealias AppGraph = AppContainer
typealias AppServices = AppContainer
typealias Hub = AppContainer
