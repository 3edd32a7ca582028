package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/** One of kotlinx's built-in serializers under a name the net DTOs use; every call goes to it. */
abstract class DelegatingSerializer<T> implements KSerializer<T> {
    private final KSerializer<T> real;

    DelegatingSerializer(KSerializer<T> real) {
        this.real = real;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return real.getDescriptor();
    }

    @Override
    public final T deserialize(Decoder decoder) {
        return real.deserialize(decoder);
    }

    @Override
    public final void serialize(Encoder encoder, T value) {
        real.serialize(encoder, value);
    }
}
