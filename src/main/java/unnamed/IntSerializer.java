package unnamed;

/** kotlinx's built-in Integer serializer under the name the net DTOs use. */
public final class IntSerializer extends DelegatingSerializer<Integer> {
    public static final IntSerializer INSTANCE = new IntSerializer();

    private IntSerializer() {
        super(kotlinx.serialization.internal.IntSerializer.INSTANCE);
    }
}
