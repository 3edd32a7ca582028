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
import unnamed.MathUtils;
import unnamed.PluginGeneratedSerialDescriptor;
import unnamed.Serializable;
import unnamed.Serializers;
import unnamed.StringSerializer;
import unnamed.UnknownFieldException;

/**
 * Error body with one key that may be absent or null.
 */
public final class ErrorResponse {

    public final String error;

    public static final Companion Companion = new Companion();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ErrorResponse)) {
            return false;
        }
        ErrorResponse errorResponse = (ErrorResponse) other;
        return Checks.areEqual(this.error, errorResponse.error);
    }

    @Override
    public final int hashCode() {
        String error = this.error;
        if (error == null) {
            return 0;
        }
        return error.hashCode();
    }

    @Override
    public final String toString() {
        return MathUtils.wrapValue("ErrorResponse(error=", this.error, ")");
    }

    public ErrorResponse(int seen, String error) {
        // the error field is optional and defaults to null
        if ((seen & 1) == 0) {
            this.error = null;
        } else {
            this.error = error;
        }
    }

    @Serializable
    public static final class $serializer implements GeneratedSerializer {
        public static final int $stable = 0;
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;

        static {
            $serializer instance = new $serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.ErrorResponse", instance, 1);
            // Marked optional, so a body without "error" decodes without throwing.
            serialDesc.addElement("error", true);
            descriptor = serialDesc;
        }

        private $serializer() {
        }

        @Override
        public final KSerializer[] childSerializers() {
            // The nullable wrapper lets a JSON null be accepted as the value.
            KSerializer[] serializers = {BuiltinSerializers.getNullable(StringSerializer.INSTANCE)};
            return serializers;
        }

        @Override
        public final ErrorResponse deserialize(Decoder decoder) {
            boolean reading = true;
            decoder.getClass();
            SerialDescriptor serialDesc = descriptor;
            CompositeDecoder composite = decoder.beginStructure(serialDesc);
            String error = null;
            int mask = 0;
            while (reading) {
                int elementIndex = composite.decodeElementIndex(serialDesc);
                switch (elementIndex) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        // With only one element, assigning 1 rather than OR-ing the bit gives the
                        // same mask.
                        mask = 1;
                        // The current value is passed in as the previous value; a repeated key
                        // leaves the last one read.
                        error = (String) composite.decodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, error);
                        break;
                    default:
                        throw new UnknownFieldException(elementIndex);
                }
            }
            composite.endStructure(serialDesc);
            return new ErrorResponse(mask, error);
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        public final void serialize(Encoder encoder, ErrorResponse value) {
            encoder.getClass();
            value.getClass();
            String error = value.error;
            SerialDescriptor serialDesc = descriptor;
            CompositeEncoder output = encoder.beginStructure(serialDesc);
            // A null error is skipped unless the encoder is set to write defaults, so it normally
            // produces an empty object.
            if (output.shouldEncodeElementDefault(serialDesc, 0) || error != null) {
                output.encodeNullableSerializableElement(serialDesc, 0, StringSerializer.INSTANCE, error);
            }
            output.endStructure(serialDesc);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return Serializers.EMPTY_SERIALIZERS;
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (ErrorResponse) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }
}
