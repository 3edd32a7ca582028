/*
 * Exposes the shared empty serializer array under a second class name, as the same reference.
 */
package unnamed;

import kotlinx.serialization.KSerializer;

/** Another name for {@link SerializerConstants#EMPTY_SERIALIZERS}. */
public final class Serializers {
    public static final KSerializer<?>[] EMPTY_SERIALIZERS = SerializerConstants.EMPTY_SERIALIZERS;

    private Serializers() {}
}
