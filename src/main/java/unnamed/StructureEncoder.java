package unnamed;

import kotlinx.serialization.SerializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeEncoder;

/**
 * The DTO encoders' view of kotlinx's CompositeEncoder (from beginStructure). Besides the element
 * calls it keeps the element-then-value form (encodeElement, then encodeInt/Long/Double) that
 * kotlinx's AbstractEncoder offers: the value is written at the element named just before.
 */
public class StructureEncoder {
    private final CompositeEncoder encoder;
    private SerialDescriptor elementDescriptor;
    private int elementIndex;

    public StructureEncoder(CompositeEncoder encoder) {
        this.encoder = encoder;
    }

    public final boolean shouldEncodeElementDefault(SerialDescriptor descriptor, int index) {
        return encoder.shouldEncodeElementDefault(descriptor, index);
    }

    public final void encodeStringElement(SerialDescriptor descriptor, int index, String value) {
        encoder.encodeStringElement(descriptor, index, value);
    }

    public final <T> void encodeSerializableElement(SerialDescriptor descriptor, int index, SerializationStrategy<? super T> serializer, T value) {
        encoder.encodeSerializableElement(descriptor, index, serializer, value);
    }

    public final <T> void encodeNullableSerializableElement(SerialDescriptor descriptor, int index, SerializationStrategy<? super T> serializer, T value) {
        encoder.encodeNullableSerializableElement(descriptor, index, serializer, value);
    }

    /** Names the element the next encodeInt/encodeLong/encodeDouble writes. */
    public final void encodeElement(SerialDescriptor descriptor, int index) {
        elementDescriptor = descriptor;
        elementIndex = index;
    }

    public final void encodeInt(int value) {
        encoder.encodeIntElement(elementDescriptor, elementIndex, value);
    }

    public final void encodeLong(long value) {
        encoder.encodeLongElement(elementDescriptor, elementIndex, value);
    }

    public final void encodeDouble(double value) {
        encoder.encodeDoubleElement(elementDescriptor, elementIndex, value);
    }

    public final void endStructure(SerialDescriptor descriptor) {
        encoder.endStructure(descriptor);
    }
}
