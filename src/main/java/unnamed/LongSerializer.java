package unnamed;

/** kotlinx's built-in Long serializer under the name the net DTOs use. */
public final class LongSerializer extends DelegatingSerializer<Long> {
    public static final LongSerializer INSTANCE = new LongSerializer();

    private LongSerializer() {
        super(kotlinx.serialization.internal.LongSerializer.INSTANCE);
    }
}
