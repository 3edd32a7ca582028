/*
 * Pins the wire layer beneath the app's API. It checks every DTO's exact JSON through
 * RemoteApi.codec, the errors the generated serializers raise, and lenient versus strict codecs.
 * It checks an HPACK dynamic table against the RFC 7541 appendix examples, then the request value,
 * public-suffix loader and sign-in config built through TintHelper. @After clears
 * PlatformSupport.current because the suffix test installs a platform context through the startup
 * initializer, and that test also expects to start without one.
 */
package com.galdadex.telemetry

import androidx.startup.AppInitializer
import com.galdadex.telemetry.net.Assignment
import com.galdadex.telemetry.net.CameraDto
import com.galdadex.telemetry.net.ErrorResponse
import com.galdadex.telemetry.net.PairDevice
import com.galdadex.telemetry.net.PairRequest
import com.galdadex.telemetry.net.PairResponse
import com.galdadex.telemetry.net.PairVehicle
import com.galdadex.telemetry.net.RaceDto
import com.galdadex.telemetry.net.ReadingDto
import com.galdadex.telemetry.net.TelemetryRequest
import com.galdadex.telemetry.net.TelemetryResponse
import com.galdadex.telemetry.net.TrackResponse
import com.galdadex.telemetry.net.VideoCommandDto
import com.galdadex.telemetry.net.VideoReportDto
import java.io.IOException
import java.util.concurrent.CountDownLatch
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.modules.EmptySerializersModule
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.BooleanSerializer
import unnamed.CodecHolder
import unnamed.HeaderEntry
import unnamed.HpackConstants
import unnamed.HpackDynamicTable
import unnamed.PlatformInitializer
import unnamed.PlatformSupport
import unnamed.RemoteApi
import unnamed.RequestBuilder
import unnamed.RequestTags
import unnamed.SignInConfig
import unnamed.TintHelper

@OptIn(ExperimentalSerializationApi::class)
@RunWith(RobolectricTestRunner::class)
class WireTest {
    @After
    fun reset() {
        // The public-suffix test first asserts the not-initialized failure, so a context left over
        // from an earlier test would break it.
        PlatformSupport.current = null
        TestApp.reset()
    }

    /**
     * This is the lenient codec, as lenientCodecSkipsUnknownKeys... asserts with assertSame.
     */
    private val codec = RemoteApi.codec

    /**
     * The cast lets rows of different DTO types share one list and one loop.
     */
    @Suppress("UNCHECKED_CAST")
    private fun row(serializer: Any, value: Any, json: String) = Triple(serializer as KSerializer<Any?>, value, json)

    private val cam = CameraDto("c1", "usb", "Cam")
    private val camJson = """{"id":"c1","kind":"usb","label":"Cam"}"""
    private val race = RaceDto(15, "r1", "Race", true, 7L)
    private val raceJson = """{"uuid":"r1","name":"Race","started":true,"track_id":7}"""
    /**
     * The argument order differs from the JSON key order, so videoJson pins the serializer's field
     * order, not the constructor's.
     */
    private val video = VideoCommandDto(127, 1280, 720, 30, 2000, "http://v/whip", "tok", "c1")
    private val videoJson = """{"whip_url":"http://v/whip","token":"tok","width":1280,"height":720,"fps":30,"max_bitrate":2000,"camera":"c1"}"""
    /**
     * The null heading is still written as "heading":null, unlike optional fields, which are
     * omitted when null.
     */
    private val reading = ReadingDto(5L, "2024-05-01T10:00:00Z", 1.5, -2.25, 3.5f, null, 4.0f, 80)
    private val readingJson = """{"sequence":5,"timestamp":"2024-05-01T10:00:00Z","latitude":1.5,"longitude":-2.25,"speed":3.5,"heading":null,"accuracy":4.0,"battery":80}"""
    /**
     * The null second field has no key in reportJson, so it is an optional field left out.
     */
    private val report = VideoReportDto("live", null, listOf(cam), "c1")
    private val reportJson = """{"state":"live","cameras":[$camJson],"camera":"c1"}"""

    /** Every DTO with the JSON the API codec writes for it: wire names, order, explicit nulls, optional nulls left out. */
    private val rows = listOf(
        row(CameraDto.`$serializer`.INSTANCE, cam, camJson),
        row(ErrorResponse.`$serializer`.INSTANCE, ErrorResponse(1, "bad"), """{"error":"bad"}"""),
        row(ErrorResponse.`$serializer`.INSTANCE, ErrorResponse(0, null), "{}"),
        row(PairDevice.`$serializer`.INSTANCE, PairDevice(null, "d1"), """{"name":null,"id":"d1"}"""),
        row(PairRequest.`$serializer`.INSTANCE, PairRequest("AB12", PairDevice("Phone", "d1")), """{"code":"AB12","device":{"name":"Phone","id":"d1"}}"""),
        row(PairRequest.`$serializer`.INSTANCE, PairRequest("AB12", null), """{"code":"AB12"}"""),
        row(PairResponse.`$serializer`.INSTANCE, PairResponse(3, "cred", PairVehicle(3, "u1", "Car")), """{"credential":"cred","vehicle":{"uuid":"u1","name":"Car"}}"""),
        row(RaceDto.`$serializer`.INSTANCE, race, raceJson),
        row(RaceDto.`$serializer`.INSTANCE, RaceDto(3, "r1", "Race", null, null), """{"uuid":"r1","name":"Race"}"""),
        row(ReadingDto.`$serializer`.INSTANCE, reading, readingJson),
        row(TelemetryRequest.`$serializer`.INSTANCE, TelemetryRequest(arrayListOf(reading), report), """{"readings":[$readingJson],"video":$reportJson}"""),
        row(TelemetryResponse.`$serializer`.INSTANCE, TelemetryResponse(15, listOf(1L, 2L), true, race, video), """{"acknowledged":[1,2],"tracking":true,"race":$raceJson,"video":$videoJson}"""),
        row(TrackResponse.`$serializer`.INSTANCE, TrackResponse(3, 9L, listOf(JsonPrimitive(1.5))), """{"track_id":9,"points":[1.5]}"""),
        row(VideoCommandDto.`$serializer`.INSTANCE, video, videoJson),
        row(VideoReportDto.`$serializer`.INSTANCE, report, reportJson),
        row(Assignment.`$serializer`.INSTANCE, Assignment(false, null, video), """{"tracking":false,"video":$videoJson}"""),
    )

    @Test
    fun everyDtoRoundTripsThroughTheApiCodec() {
        for ((serializer, value, json) in rows) {
            // The encoded text must match byte for byte, so key order and null handling are both
            // fixed by these strings.
            assertEquals(json, codec.encode(serializer, value))
            // Decoding the same string must give back an equal value, and the JSON doubles as the
            // failure message.
            assertEquals(json, value, codec.decode(json, serializer))
        }
        // Explicit nulls decode like absent optional keys.
        assertEquals(rows[8].second, codec.decode("""{"uuid":"r1","name":"Race","started":null,"track_id":null}""", rows[8].first))
    }

    @Test
    fun decodingFailsNamingAMissingRequiredKeyOrAnUnknownIndex() {
        // For each row, every required key is removed in turn from the known-good JSON, and
        // decoding must fail naming that key. Optional keys are skipped because dropping them is
        // legal.
        for ((serializer, _, json) in rows) {
            val body = codec.json.parseToJsonElement(json).jsonObject
            val descriptor = serializer.descriptor
            for (i in 0 until descriptor.elementsCount) {
                if (descriptor.isElementOptional(i)) continue
                val key = descriptor.getElementName(i)
                // body - key is a map without that entry, rebuilt as a JsonObject and turned back
                // into text.
                val e = assertThrows(SerializationException::class.java) { codec.decode(JsonObject(body - key).toString(), serializer) }
                assertTrue(e.message, e.message!!.startsWith("Field '$key' is required"))
            }
            // A decoder that reports an element index the descriptor lacks.
            val skewed = object : AbstractDecoder() {
                override val serializersModule = EmptySerializersModule()
                // Always answering index 9, past every descriptor's elements here, drives each
                // generated deserializer into its unknown-index branch.
                override fun decodeElementIndex(descriptor: SerialDescriptor) = 9
            }
            // The decoder is passed straight to deserialize, so no Json format sits in between.
            val e = assertThrows(SerializationException::class.java) { serializer.deserialize(skewed) }
            assertEquals("An unknown field for index 9", e.message)
        }
    }

    @Test
    fun lenientCodecSkipsUnknownKeysStrictRejectsThemAndBooleanIsKotlins() {
        @Suppress("UNCHECKED_CAST") val error = ErrorResponse.`$serializer`.INSTANCE as KSerializer<ErrorResponse>
        assertSame(CodecHolder.lenientCodec, codec)
        // The lenient codec drops the unknown "since" key and keeps the rest.
        assertEquals(ErrorResponse(1, "x"), codec.decode("""{"error":"x","since":2}""", error))
        // The strict codec rejects the same input, and its message names the offending key.
        val e = assertThrows(SerializationException::class.java) { CodecHolder.strictCodec.decode("""{"error":"x","since":2}""", error) }
        assertTrue(e.message, e.message!!.contains("since"))

        @Suppress("UNCHECKED_CAST") val bool = BooleanSerializer.INSTANCE as KSerializer<Any?>
        // BooleanSerializer matches the standard Boolean primitive in serial name and kind, and
        // its JSON is plain true or false.
        assertEquals("kotlin.Boolean", bool.descriptor.serialName)
        assertEquals(PrimitiveKind.BOOLEAN, bool.descriptor.kind)
        assertEquals("true", CodecHolder.strictCodec.encode(bool, true))
        assertEquals(false, CodecHolder.strictCodec.decode("false", bool))
    }

    /** Decodes one header block the way RFC 7541 §6 lays it out, with the table's own integer, string and index reads. */
    private fun HpackDynamicTable.block(input: Buffer, hex: String): List<String> {
        // Each call appends its block to the buffer the table reads from. The dynamic table
        // therefore carries over between calls, like successive header blocks on one connection.
        input.write(hex.replace(" ", "").decodeHex())
        val statics = HpackConstants.STATIC_HEADER_TABLE
        val headers = ArrayList<String>()
        val bytes: BufferedSource = source
        while (!bytes.exhausted()) {
            // The first byte selects the representation. With the high bit set it is an indexed
            // field; otherwise bit 0x40 marks a literal added to the table with a 6-bit index
            // prefix, and a literal without that bit uses a 4-bit prefix.
            val b = bytes.readByte().toInt() and 0xff
            headers += if (b and 0x80 != 0) {
                // Wire indices are 1-based, so i is 0-based. Below the static table's size it
                // reads a static entry, and above it reads the dynamic table, whose newest entry
                // sits at head + 1. For example, wire index 62 gives i = 61, the first dynamic
                // slot.
                val i = readInt(b, 0x7f) - 1
                val value = if (i < statics.size) statics[i].value else table[head + 1 + i - statics.size].value
                "${getEntry(i).utf8()}: ${value.utf8()}"
            } else {
                val indexed = b and 0x40 != 0
                val i = readInt(b, if (indexed) 0x3f else 0x0f)
                // A name index of 0 means the name follows as a literal string; otherwise the name
                // comes from the entry at wire index minus one.
                val entry = HeaderEntry(if (i == 0) readByteString() else getEntry(i - 1), readByteString())
                // Only literals with incremental indexing enter the table, so the non-indexed
                // blocks below leave headerCount unchanged.
                if (indexed) insert(entry)
                "${entry.name.utf8()}: ${entry.value.utf8()}"
            }
        }
        return headers
    }

    @Test
    fun hpackDecodesTheRfc7541Examples() {
        // readInt takes the first byte and the prefix mask, and reads further bytes from the
        // buffer only when the prefix bits are all ones. The expected values are those of RFC 7541
        // C.1.
        val ints = HpackDynamicTable(Buffer().write("9a0a".decodeHex()))
        assertEquals(listOf(10, 1337, 42), listOf(ints.readInt(0x0a, 0x1f), ints.readInt(0x1f, 0x1f), ints.readInt(0x2a, 0xff)))

        var input = Buffer()
        var hpack = HpackDynamicTable(input)
        assertEquals(listOf("custom-key: custom-header"), hpack.block(input, "400a 6375 7374 6f6d 2d6b 6579 0d63 7573 746f 6d2d 6865 6164 6572"))
        assertEquals(listOf(":path: /sample/path"), hpack.block(input, "040c 2f73 616d 706c 652f 7061 7468"))
        assertEquals(listOf("password: secret"), hpack.block(input, "1008 7061 7373 776f 7264 0673 6563 7265 74"))
        assertEquals(listOf(":method: GET"), hpack.block(input, "82"))
        // Of the four blocks only the first inserts an entry. Its size is name plus value plus 32,
        // so 10 + 13 + 32 = 55.
        assertEquals(listOf(1, 55), listOf(hpack.headerCount, hpack.tableSize))

        val first = listOf(":method: GET", ":scheme: http", ":path: /", ":authority: www.example.com")
        val third = listOf(":method: GET", ":scheme: https", ":path: /index.html", ":authority: www.example.com", "custom-key: custom-value")
        val plain = listOf("8286 8441 0f77 7777 2e65 7861 6d70 6c65 2e63 6f6d", "8286 84be 5808 6e6f 2d63 6163 6865",
            "8287 85bf 400a 6375 7374 6f6d 2d6b 6579 0c63 7573 746f 6d2d 7661 6c75 65")
        val huffman = listOf("8286 8441 8cf1 e3c2 e5f2 3a6b a0ab 90f4 ff", "8286 84be 5886 a8eb 1064 9cbf",
            "8287 85bf 4088 25a8 49e9 5ba9 7d7f 8925 a849 e95b b8e8 b4bf")
        // The same three requests are decoded once with plain literal strings and once
        // Huffman-coded. Both runs must leave an identical table, so readByteString must handle
        // both encodings.
        for (blocks in listOf(plain, huffman)) {
            input = Buffer()
            hpack = HpackDynamicTable(input)
            assertEquals(first, hpack.block(input, blocks[0]))
            assertEquals(first + "cache-control: no-cache", hpack.block(input, blocks[1]))
            assertEquals(third, hpack.block(input, blocks[2]))
            // Three entries totalling 164 bytes remain. getEntry(61) returns the most recent
            // insert, custom-key, and older entries follow at higher indices.
            assertEquals(listOf(3, 164), listOf(hpack.headerCount, hpack.tableSize))
            assertEquals(listOf("custom-key", "cache-control", ":authority"), (61..63).map { hpack.getEntry(it).utf8() })
            // getEntry takes a 0-based index, and its error names the 1-based wire index: 64 + 1 =
            // 65.
            assertEquals("Header index too large 65", assertThrows(IOException::class.java) { hpack.getEntry(64) }.message)
        }

        // C.5: a 256-byte table evicts its oldest entry (":status: 302") for the next response's first insert.
        input = Buffer()
        // maxSize is set before any block is read, so every insert in this sequence is bounded by
        // 256 bytes.
        hpack = HpackDynamicTable(input).apply { maxSize = 256 }
        val date = "date: Mon, 21 Oct 2013 20:13:21 GMT"
        hpack.block(input, "4803 3330 3258 0770 7269 7661 7465 611d 4d6f 6e2c 2032 3120 4f63 7420 3230 3133 2032 303a 3133 3a32 3120 474d 546e 1768 7474 7073 3a2f 2f77 7777 2e65 7861 6d70 6c65 2e63 6f6d")
        assertEquals(listOf(":status: 307", "cache-control: private", date, "location: https://www.example.com"), hpack.block(input, "4803 3330 37c1 c0bf"))
        // 222 bytes across four entries stays within 256 after the eviction.
        assertEquals(listOf(4, 222), listOf(hpack.headerCount, hpack.tableSize))
        assertEquals(listOf(":status", "location", "date", "cache-control"), (61..64).map { hpack.getEntry(it).utf8() })
        // An entry larger than the whole table empties it, yet is still a decoded header.
        val huge = HeaderEntry("big", "x".repeat(256))
        hpack.insert(huge)
        assertEquals(listOf(0, 0), listOf(hpack.headerCount, hpack.tableSize))
        assertSame(huge, hpack.entries.last())
    }

    @Test
    fun requestValueRoundTripsItsBuilderAndMasksCredentialsInToString() {
        // Construction without a url fails immediately with IllegalStateException("url == null").
        assertEquals("url == null", assertThrows(IllegalStateException::class.java) { TintHelper(RequestBuilder()) }.message)
        val body = "{}".toRequestBody()
        val builder = RequestBuilder().apply {
            url = "https://h.test/api".toHttpUrl()
            method = "POST"
            this.body = body
            headers.add("Authorization", "Bearer s3cret").add("Accept", "application/json").add("cookie", "k=v")
        }
        // The request snapshots the builder's headers, so the Late header added afterwards never
        // shows in its text.
        val request = TintHelper(builder)
        builder.headers.add("Late", "x")
        // Authorization and cookie values print as ██, while Accept keeps its value.
        val text = "Request{method=POST, url=https://h.test/api, headers=[Authorization:██, Accept:application/json, cookie:██]}"
        assertEquals(text, request.toString())
        // The copy shares the same body object but gets its own header list, so adding X to it
        // leaves the request's text unchanged.
        val copy = request.toRequestBuilder()
        assertSame(body, copy.body)
        copy.headers.add("X", "1")
        assertEquals(text, request.toString())
        copy.headers.removeAll("X")
        // Tags appear in the text only once set, appended as ", tags={" in place of the closing
        // bracket's end.
        copy.tags = RequestTags(mapOf(String::class to "t"))
        assertTrue(TintHelper(copy).toString().startsWith(text.dropLast(1) + ", tags={"))
    }

    @Test
    fun publicSuffixListLoadsFromTheAppsAssetsOnceTheStartupInitializerHandsOnTheContext() {
        val app = TestApp.app()
        // Before the initializer runs, load() fails with the platform-context message. Its
        // CountDownLatch still ends at zero, so the failed load does not leave the latch held.
        val unready = TintHelper(1.toByte())
        val e = assertThrows(IOException::class.java) { unready.load() }
        assertTrue(e.message!!.startsWith("Platform applicationContext not initialized. Startup Initializer"))
        assertEquals(0L, (unready.second as CountDownLatch).count)

        // Running PlatformInitializer through AppInitializer hands over the application context,
        // after which a new instance loads the list from the app's assets.
        AppInitializer.getInstance(app).initializeComponent(PlatformInitializer::class.java)
        val list = TintHelper(1.toByte()).apply { load() }
        // third holds the newline-separated rule text and fourth a separate newline-separated
        // list, both compared as UTF-8.
        assertEquals("*.ck\nco.uk\ncom\nde\nio\nnet\norg\norg.uk\nuk\n", (list.third as ByteString).utf8())
        assertEquals("www.ck\n", (list.fourth as ByteString).utf8())
    }

    @Test
    fun signInScopeConfigurationKeepsALiveViewAndASnapshot() {
        val scopes = mutableSetOf<Any?>("email")
        val config = TintHelper(scopes, "com.example.app", "com.example.app.Main")
        // scopes is mutated after construction: first reflects the addition, while second keeps
        // the set as it was at construction.
        scopes += "profile"
        assertEquals(setOf("email", "profile"), config.first)
        assertEquals(setOf("email"), config.second)
        @Suppress("UNCHECKED_CAST")
        assertThrows(UnsupportedOperationException::class.java) { (config.second as MutableSet<Any?>).add("x") }
        // With only three arguments, the fifth value is SignInConfig.DEFAULT.
        assertEquals(listOf("com.example.app", "com.example.app.Main", SignInConfig.DEFAULT), listOf(config.third, config.fourth, config.fifth))
        // A null scope set gives an empty snapshot, not null.
        assertEquals(emptySet<Any>(), TintHelper(null, "p", "c").second)
    }
}
