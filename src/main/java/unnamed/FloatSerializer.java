package unnamed;

/** kotlinx's built-in Float serializer under the name the net DTOs use. */
public final class FloatSerializer extends DelegatingSerializer<Float> {
    public static final FloatSerializer INSTANCE = new FloatSerializer();

    private FloatSerializer() {
        super(kotlinx.serialization.internal.FloatSerializer.INSTANCE);
    }
}
