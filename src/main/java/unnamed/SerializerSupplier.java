package unnamed;

import com.galdadex.telemetry.net.ReadingDto;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.JsonElement;

/**
 * Builds the list serializers that the DTOs' lazy tables hold; the byte picks the list:
 * 21 TelemetryRequest.readings, 22 TelemetryResponse.acknowledged (sequence numbers),
 * 28 TrackResponse.points (kept as raw JSON: nothing in the app reads a point's fields).
 */
public final class SerializerSupplier implements Function0<KSerializer<?>> {
    private final byte which;

    public SerializerSupplier(byte which) {
        this.which = which;
    }

    @Override
    public KSerializer<?> invoke() {
        switch (which) {
            case 21:
                return BuiltinSerializersKt.ListSerializer(ReadingDto.$serializer.INSTANCE);
            case 22:
                return BuiltinSerializersKt.ListSerializer(LongSerializer.INSTANCE);
            case 28:
                return BuiltinSerializersKt.ListSerializer(JsonElement.Companion.serializer());
            default:
                throw new IllegalStateException("No list serializer " + which);
        }
    }
}
