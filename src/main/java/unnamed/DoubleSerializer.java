package unnamed;

/** kotlinx's built-in Double serializer under the name the net DTOs use. */
public final class DoubleSerializer extends DelegatingSerializer<Double> {
    public static final DoubleSerializer INSTANCE = new DoubleSerializer();

    private DoubleSerializer() {
        super(kotlinx.serialization.internal.DoubleSerializer.INSTANCE);
    }
}
