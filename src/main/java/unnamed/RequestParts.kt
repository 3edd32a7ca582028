package unnamed

import kotlin.reflect.KClass
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.RequestBody

// The HTTP request value (TintHelper kind 3) is built from OkHttp's own types.
typealias RequestUrl = HttpUrl
typealias RequestPayload = RequestBody
typealias HeaderList = Headers

/** The mutable parts a request is built from; method defaults to GET, as in OkHttp. */
class RequestBuilder {
    var url: RequestUrl? = null
    var method: String = "GET"
    var headers: Headers.Builder = Headers.Builder()
    var body: RequestPayload? = null
    var tags: RequestTags = RequestTags.EMPTY
}

/** Freezes a headers builder and opens a copy of frozen headers again. */
object HeaderConversions {
    fun build(builder: Headers.Builder): HeaderList = builder.build()

    fun toBuilder(headers: HeaderList): Headers.Builder = headers.newBuilder()
}

/** Values a request carries keyed by their type; printed as that map. */
class RequestTags(private val tags: Map<KClass<*>, Any> = emptyMap()) {
    override fun equals(other: Any?) = other is RequestTags && other.tags == tags

    override fun hashCode() = tags.hashCode()

    override fun toString() = tags.toString()

    companion object {
        @JvmField
        val EMPTY = RequestTags()
    }
}

/** Headers whose values a request's toString masks: they carry credentials. */
object SensitiveHeaders {
    private val names = listOf("Authorization", "Cookie", "Proxy-Authorization", "Set-Cookie")

    fun isSensitive(name: String) = names.any { it.equals(name, ignoreCase = true) }
}
