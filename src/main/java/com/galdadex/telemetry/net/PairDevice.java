package com.galdadex.telemetry.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.BuiltinSerializers;
import unnamed.Checks;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import unnamed.GeneratedSerializer;
import unnamed.OpBase;
import unnamed.PluginGeneratedSerialDescriptor;
import unnamed.Serializable;
import unnamed.Serializers;
import unnamed.StringSerializer;
import unnamed.UnknownFieldException;

/**
 * Device details sent with a pairing code. Both keys are required, but either value may be null.
 */
public final class PairDevice {

    public final String name;

    public final String id;

    public static final Companion Companion = new Companion();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PairDevice)) {
            return false;
        }
        PairDevice pairDevice = (PairDevice) other;
        return Checks.areEqual(this.name, pairDevice.name) && Checks.areEqual(this.id, pairDevice.id);
    }

    @Override
    public final int hashCode() {
        int i;
        int result;
        if (this.name == null) {
            i = 0;
        } else {
            int result2 = this.name.hashCode();
            i = result2;
        }
        // Computes 31*hash(name) + hash(id), with null counting as 0. For example, name=null and
        // id="a" gives 0*31 + 97 = 97.
        int result3 = i * 31;
        if (this.id != null) {
            result = this.id.hashCode();
        } else {
            result = 0;
        }
        return result3 + result;
    }

    @Override
    public final String toString() {
        return "PairDevice(name=" + this.name + ", id=" + this.id + ")";
    }

    public PairDevice(int seen, String name, String id) {
        // both fields must be present, even though they may be null
        if (3 != (seen & 3)) {
            // Bits are name=1 and id=2. For example, seen=1 (name only) gives 1&3=1, so id is
            // reported missing.
            OpBase.throwMissingField(seen, 3, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.name = name;
        this.id = id;
    }

    /**
     * Accepts null for either field, matching the nullable serializers.
     */
    public PairDevice(String name, String id) {
        this.name = name;
        this.id = id;
    }

    @Serializable
    public static final class $serializer implements GeneratedSerializer {
        public static final int $stable = 0;
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer instance = new $serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.PairDevice", instance, 2);
            // Non-optional elements: the key must be present even when its value is null.
            serialDesc.addElement("name", false);
            serialDesc.addElement("id", false);
            descriptor = serialDesc;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // The nullable wrappers allow a JSON null for name and for id.
            KSerializer[] serializers = {BuiltinSerializers.getNullable(stringSerializer), BuiltinSerializers.getNullable(stringSerializer)};
            return serializers;
        }

        @Override
        public final PairDevice deserialize(Decoder decoder) {
            boolean reading = true;
            decoder.getClass();
            SerialDescriptor serialDesc = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDesc);
            String name = null;
            int mask = 0;
            String id = null;
            while (reading) {
                int elementIndex = composite.decodeElementIndex(serialDesc);
                switch (elementIndex) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        mask |= 1;
                        // A repeated key leaves the last value read; its mask bit is unchanged.
                        name = (String) composite.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, name);
                        break;
                    case 1:
                        mask |= 2;
                        id = (String) composite.decodeNullableSerializableElement(serialDesc, 1, StringSerializer.INSTANCE, id);
                        break;
                    default:
                        throw new UnknownFieldException(elementIndex);
                }
            }
            composite.endStructure(serialDesc);
            return new PairDevice(mask, name, id);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, PairDevice value) {
            encoder.getClass();
            value.getClass();
            SerialDescriptor serialDesc = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // Both fields are written even when null. Decoding rejects a missing key, so dropping
            // a null key would break round-tripping.
            output.encodeNullableSerializableElement(serialDesc, 0, stringSerializer, value.name);
            output.encodeNullableSerializableElement(serialDesc, 1, stringSerializer, value.id);
            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return Serializers.EMPTY_SERIALIZERS;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (PairDevice) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
