package unnamed

import com.galdadex.telemetry.net.Assignment
import com.galdadex.telemetry.net.ReadingDto
import com.galdadex.telemetry.net.TelemetryRequest
import com.galdadex.telemetry.net.TelemetryResponse
import com.galdadex.telemetry.net.VideoReportDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The website's device API. Every path is written here; the base URL comes from
 * [baseUrlProvider] on each call, so a changed setting applies at once.
 */
class RemoteApi(
    @JvmField val baseUrlProvider: () -> String,
    @JvmField val client: OkHttpClient,
    /** The wiring's third default; no request needs the time yet. */
    @Suppress("unused") private val clock: () -> Long,
) {
    /** POST /api/device/pair, by TelemetryCoroutine's pairing variant; [baseUrl] overrides the setting. */
    @Suppress("UNCHECKED_CAST")
    suspend fun pair(code: String, baseUrl: String? = null): PairResult {
        val block = TelemetryCoroutine(this, code, baseUrl, null, 2.toByte()) as suspend CoroutineScope.() -> Any?
        return withContext(Dispatchers.IO, block) as PairResult
    }

    /** Sends one batch with the camera report; the caller maps exceptions to a failed flush. */
    fun upload(rows: List<Reading>, video: VideoReportDto?, credential: String): UploadResult {
        val readings = rows.mapTo(ArrayList()) {
            ReadingDto(it.sequence, it.timestamp, it.latitude, it.longitude, it.speed, it.heading, it.accuracy, it.battery)
        }
        val body = codec.encode(serializer<TelemetryRequest>(TelemetryRequest.`$serializer`.INSTANCE), TelemetryRequest(readings, video))
        client.newCall(buildRequest(baseUrlProvider(), UPLOAD_PATH, body, credential, "POST")).execute().use { response ->
            return when (response.code) {
                200 -> {
                    val answer = codec.decode(response.body.string(), serializer<TelemetryResponse>(TelemetryResponse.`$serializer`.INSTANCE))
                    UploadAccepted(
                        Assignment(answer.tracking, answer.race, answer.video),
                        answer.acknowledged.map { (it as Number).toLong() },
                    )
                }
                401, 403 -> UploadUnauthorized
                else -> UploadRejected("HTTP ${response.code}")
            }
        }
    }

    /** Revokes [credential] on the server; a credential it no longer knows counts as unpaired. */
    fun unpair(credential: String): CallResult = try {
        client.newCall(buildRequest(baseUrlProvider(), UNPAIR_PATH, "{}", credential, "POST")).execute().use { response ->
            if (response.isSuccessful || response.code == 401) CallSucceeded else CallFailed("HTTP ${response.code}")
        }
    } catch (e: Exception) {
        CallFailed(e.javaClass.simpleName)
    }

    /** The server's current assignment for [credential], or null when it gives none. */
    fun status(credential: String): Assignment? =
        client.newCall(buildRequest(baseUrlProvider(), STATUS_PATH, null, credential, "GET")).execute().use { response ->
            if (response.code != 200) return null
            codec.decode(response.body.string(), serializer<Assignment>(Assignment.`$serializer`.INSTANCE))
        }

    companion object {
        const val PAIR_PATH = "/api/device/pair"
        const val UPLOAD_PATH = "/api/device/telemetry"
        const val UNPAIR_PATH = "/api/device/unpair"
        const val STATUS_PATH = "/api/device/status"
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** The API's JSON format: unknown keys from a newer server are skipped. */
        @JvmField
        val codec: Codec = CodecHolder.lenientCodec

        @JvmStatic
        fun defaultClient(): OkHttpClient = OkHttpClient()

        /** [path] under [baseUrl] (a trailing "/" there is dropped); the credential goes as a bearer token. */
        @JvmStatic
        fun buildRequest(baseUrl: String, path: String, jsonBody: String?, bearer: String?, method: String): Request {
            val builder = Request.Builder()
                .url(baseUrl.trimEnd('/') + path)
                .method(method, jsonBody?.toRequestBody(JSON))
            if (bearer != null) builder.header("Authorization", "Bearer $bearer")
            return builder.build()
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T> serializer(raw: Any): KSerializer<T> = raw as KSerializer<T>
    }
}

/** What the server made of one uploaded batch. */
sealed interface UploadResult

class UploadAccepted(val payload: Assignment, val sequences: List<Long>) : UploadResult

object UploadUnauthorized : UploadResult

class UploadRejected(val reason: String) : UploadResult

/** What the server made of an unpair request. */
sealed interface CallResult

object CallSucceeded : CallResult

class CallFailed(val reason: String) : CallResult
