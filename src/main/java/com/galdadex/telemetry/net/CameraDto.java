package com.galdadex.telemetry.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.Checks;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import unnamed.GeneratedSerializer;
import unnamed.MathUtils;
import unnamed.OpBase;
import unnamed.PluginGeneratedSerialDescriptor;
import unnamed.Serializable;
import unnamed.Serializers;
import unnamed.StringSerializer;
import unnamed.UnknownFieldException;

/**
 * Wire form of a camera. Decoding requires all three keys, and all three are always written.
 */
public final class CameraDto {

    public final String id;

    public final String kind;

    public final String label;

    public static final Companion Companion = new Companion();

    public CameraDto(int seen, String id, String kind, String label) {
        // all three fields are required
        if (7 != (seen & 7)) {
            // Bits are id=1, kind=2, label=4. For example, seen=5 (id and label only) gives 5&7=5,
            // so kind is reported missing.
            OpBase.throwMissingField(seen, 7, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.id = id;
        this.kind = kind;
        this.label = label;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CameraDto)) {
            return false;
        }
        CameraDto cameraDto = (CameraDto) other;
        return Checks.areEqual(this.id, cameraDto.id) && Checks.areEqual(this.kind, cameraDto.kind) && Checks.areEqual(this.label, cameraDto.label);
    }

    @Override
    public final int hashCode() {
        return this.label.hashCode() + MathUtils.combineHash(this.kind, this.id.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return MathUtils.appendLast(new StringBuilder("CameraDto(id=").append(this.id).append(", kind=").append(this.kind).append(", label="), this.label, ")");
    }

    public CameraDto(String id, String kind, String label) {
        // getClass() throws NullPointerException for a null id or label before any field is set.
        id.getClass();
        label.getClass();
        this.id = id;
        this.kind = kind;
        this.label = label;
    }

    @Serializable
    public static final class $serializer implements GeneratedSerializer {
        public static final int $stable = 0;
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer instance = new $serializer();
            INSTANCE = instance;
            // Element order fixes the indexes 0..2 used by deserialize, serialize and the bitmask
            // check. None of the elements are optional.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.CameraDto", instance, 3);
            serialDesc.addElement("id", false);
            serialDesc.addElement("kind", false);
            serialDesc.addElement("label", false);
            descriptor = serialDesc;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            KSerializer[] serializers = new KSerializer[3];
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            serializers[0] = stringSerializer;
            serializers[1] = stringSerializer;
            serializers[2] = stringSerializer;
            return serializers;
        }

        @Override
        public final CameraDto deserialize(Decoder decoder) {
            boolean reading = true;
            decoder.getClass();
            SerialDescriptor serialDesc = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDesc);
            String id = null;
            String kind = null;
            String label = null;
            int mask = 0;
            while (reading) {
                // Keys may arrive in any order. -1 ends the loop, and any index outside 0..2
                // throws UnknownFieldException.
                int elementIndex = composite.decodeElementIndex(serialDesc);
                switch (elementIndex) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        mask |= 1;
                        // A repeated key overwrites the earlier value. Its bit is already set, so
                        // it cannot mask a missing one.
                        id = composite.decodeStringElement(serialDesc, 0);
                        break;
                    case 1:
                        mask |= 2;
                        kind = composite.decodeStringElement(serialDesc, 1);
                        break;
                    case 2:
                        mask |= 4;
                        label = composite.decodeStringElement(serialDesc, 2);
                        break;
                    default:
                        throw new UnknownFieldException(elementIndex);
                }
            }
            composite.endStructure(serialDesc);
            // Keys that never arrived are still null here; the constructor's mask check rejects
            // them.
            return new CameraDto(mask, id, kind, label);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, CameraDto value) {
            encoder.getClass();
            value.getClass();
            SerialDescriptor serialDesc = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            // All three fields are written unconditionally, in descriptor order.
            output.encodeStringElement(serialDesc, 0, value.id);
            output.encodeStringElement(serialDesc, 1, value.kind);
            output.encodeStringElement(serialDesc, 2, value.label);
            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return Serializers.EMPTY_SERIALIZERS;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (CameraDto) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
