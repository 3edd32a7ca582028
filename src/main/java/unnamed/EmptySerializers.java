/*
 * Both fields point at one array object, so no second empty array exists.
 */
package unnamed;

import kotlinx.serialization.KSerializer;

/** Another name for {@link SerializerConstants#EMPTY_SERIALIZERS}. */
public final class EmptySerializers {
    public static final KSerializer<?>[] EMPTY = SerializerConstants.EMPTY_SERIALIZERS;

    private EmptySerializers() {}
}
