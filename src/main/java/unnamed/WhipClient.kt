package unnamed

import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/** The video server's answer to an offer. */
sealed interface Signal

/** Accepted: the answer SDP and the session resource to DELETE at the end (null if none given). */
data class AnswerSignal(val sessionId: String?, val sdp: String) : Signal

/** The server refused this phone or its token. */
data object CancelSignal : Signal

data class ErrorSignal(val message: String) : Signal

/** WHIP (WebRTC-HTTP ingestion) client: one POST per session, one DELETE to end it. Blocking. */
class WhipClient(private val http: OkHttpClient) {

    fun sendOffer(url: String, bearerToken: String, offerSdp: String): Signal {
        val request = Request.Builder()
            .url(url)
            .header("Authorization", "Bearer $bearerToken")
            // Bytes, so the type goes out as plain application/sdp without a charset parameter.
            .post(offerSdp.toByteArray().toRequestBody(SDP))
            .build()
        return try {
            http.newCall(request).execute().use { response ->
                when {
                    response.isSuccessful -> {
                        // The Location header may be relative to the endpoint.
                        val resource = response.header("Location")?.let { response.request.url.resolve(it)?.toString() }
                        AnswerSignal(resource, response.body.string())
                    }
                    response.code == 401 || response.code == 403 || response.code == 404 -> CancelSignal
                    else -> ErrorSignal("The video server answered ${response.code}")
                }
            }
        } catch (e: IOException) {
            ErrorSignal("Can't reach the video server")
        }
    }

    /** Ends the session on the server; failures are ignored, as the server drops idle sessions anyway. */
    fun delete(resourceUrl: String, bearerToken: String) {
        val request = Request.Builder()
            .url(resourceUrl)
            .header("Authorization", "Bearer $bearerToken")
            .delete()
            .build()
        try {
            http.newCall(request).execute().close()
        } catch (e: IOException) {
        }
    }

    private companion object {
        val SDP = "application/sdp".toMediaType()
    }
}
