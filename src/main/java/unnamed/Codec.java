package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonKt;

/**
 * The app's JSON format: a kotlinx Json configured by a builder action (see CodecFactory), with
 * the two calls the API client makes on it.
 */
public final class Codec {
    public final Json json;

    public Codec(Function1<? super JsonBuilder, Unit> configure) {
        this.json = JsonKt.Json(Json.Default, configure);
    }

    public <T> String encode(SerializationStrategy<? super T> serializer, T value) {
        return json.encodeToString(serializer, value);
    }

    public <T> T decode(String text, DeserializationStrategy<? extends T> deserializer) {
        return json.decodeFromString(deserializer, text);
    }
}
