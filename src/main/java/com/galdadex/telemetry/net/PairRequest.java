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
 * Pairing request: a required code plus an optional device.
 */
public final class PairRequest {

    public final String code;

    public final PairDevice device;

    public static final Companion Companion = new Companion();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PairRequest)) {
            return false;
        }
        PairRequest pairRequest = (PairRequest) other;
        return Checks.areEqual(this.code, pairRequest.code) && Checks.areEqual(this.device, pairRequest.device);
    }

    @Override
    public final int hashCode() {
        // Computes 31*hash(code) + hash(device), with a null device counting as 0. For example,
        // with a null device the result is code.hashCode()*31.
        int result = this.code.hashCode() * 31;
        return result + (this.device == null ? 0 : this.device.hashCode());
    }

    @Override
    public final String toString() {
        return "PairRequest(code=" + this.code + ", device=" + this.device + ")";
    }

    public PairRequest(int seen, String code, PairDevice device) {
        // code is required, device is optional
        if (1 != (seen & 1)) {
            // Bits are code=1 and device=2. For example, seen=2 (device only) gives 2&1=0, so code
            // is reported missing.
            OpBase.throwMissingField(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.code = code;
        // With the device bit clear the field is null, so an absent device and an explicit null
        // compare equal.
        if ((seen & 2) == 0) {
            this.device = null;
        } else {
            this.device = device;
        }
    }

    public PairRequest(String code, PairDevice device) {
        this.code = code;
        this.device = device;
    }

    @Serializable
    public static final class $serializer implements GeneratedSerializer {
        public static final int $stable = 0;
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer instance = new $serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.PairRequest", instance, 2);
            serialDesc.addElement("code", false);
            // Marked optional, so a request without "device" decodes. code is not optional.
            serialDesc.addElement("device", true);
            descriptor = serialDesc;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            // The nested device uses PairDevice's own serializer, wrapped so that a JSON null is
            // accepted.
            KSerializer deviceSerializer = BuiltinSerializers.getNullable(PairDevice.$serializer.INSTANCE);
            KSerializer[] serializers = {StringSerializer.INSTANCE, deviceSerializer};
            return serializers;
        }

        @Override
        public final PairRequest deserialize(Decoder decoder) {
            boolean reading = true;
            decoder.getClass();
            SerialDescriptor serialDesc = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDesc);
            String code = null;
            int mask = 0;
            PairDevice device = null;
            while (reading) {
                int elementIndex = composite.decodeElementIndex(serialDesc);
                switch (elementIndex) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        mask |= 1;
                        code = composite.decodeStringElement(serialDesc, 0);
                        break;
                    case 1:
                        mask |= 2;
                        // Decodes through PairDevice's serializer, so a device object missing name
                        // or id makes the whole request fail.
                        device = (PairDevice) composite.decodeNullableSerializableElement(serialDesc, 1, PairDevice.$serializer.INSTANCE, device);
                        break;
                    default:
                        throw new UnknownFieldException(elementIndex);
                }
            }
            composite.endStructure(serialDesc);
            return new PairRequest(mask, code, device);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, PairRequest value) {
            encoder.getClass();
            value.getClass();
            SerialDescriptor serialDesc = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            String code = value.code;
            PairDevice device = value.device;
            output.encodeStringElement(serialDesc, 0, code);
            // code is always written. A null device is skipped unless the encoder is set to write
            // defaults.
            if (output.shouldEncodeElementDefault(serialDesc, 1) || device != null) {
                output.encodeNullableSerializableElement(serialDesc, 1, PairDevice.$serializer.INSTANCE, device);
            }
            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return Serializers.EMPTY_SERIALIZERS;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (PairRequest) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
