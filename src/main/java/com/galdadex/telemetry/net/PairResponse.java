/*
 * Holds a pairing reply made of a credential string and a nested PairVehicle, and converts it to
 * and from a kotlinx.serialization structure. The nested $serializer reads elements in whatever
 * order the decoder reports them, records each one in a bit mask, and passes that mask to the
 * constructor, which rejects the object unless both elements arrived. Writing emits credential and
 * then vehicle, and hands the vehicle to PairVehicle's own serializer. Callers reach the single
 * shared serializer through Companion.serializer().
 */
package com.galdadex.telemetry.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.EmptySerializers;
import unnamed.Equality;
import unnamed.GeneratedSerializer;
import unnamed.OpBase;
import unnamed.PluginGeneratedSerialDescriptor;
import unnamed.StringSerializer;
import unnamed.StructureDecoder;
import unnamed.StructureEncoder;
import unnamed.Synthesized;
import unnamed.UnknownFieldException;

public final class PairResponse {
    public static final Companion Companion = new Companion();
    public final String credential;
    public final PairVehicle vehicle;

    @Synthesized
    public static final class $serializer implements GeneratedSerializer {
        public static final int $stable = 0;
        public static final $serializer INSTANCE = new $serializer();
        /**
         * Element index 0 is credential and index 1 is vehicle; the decode loop, the encode calls,
         * childSerializers and the constructor's bit numbers all follow this order, so reordering
         * the addElement calls means changing every one of them.
         */
        private static final SerialDescriptor descriptor;

        private $serializer() {
        }

        static {
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.PairResponse", INSTANCE, 2);
            // The false flag marks the element as not optional, which is why the constructor
            // demands both mask bits rather than supplying a default.
            serialDesc.addElement("credential", false);
            serialDesc.addElement("vehicle", false);
            descriptor = serialDesc;
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer<?>[] typeParametersSerializers() {
            return EmptySerializers.EMPTY;
        }

        @Override
        public final KSerializer<?>[] childSerializers() {
            // Array positions match the descriptor indexes: the string serializer for credential
            // at 0 and PairVehicle's serializer at 1.
            return new KSerializer[]{StringSerializer.INSTANCE, PairVehicle.$serializer.INSTANCE};
        }

        @Override
        public final PairResponse deserialize(Decoder decoder) {
            SerialDescriptor desc = getDescriptor();
            StructureDecoder input = new StructureDecoder(decoder.beginStructure(desc));
            String credential = null;
            PairVehicle vehicle = null;
            boolean reading = true;
            int seen = 0;
            // The loop runs until decodeElementIndex returns -1; index 0 sets bit 1 and index 1
            // sets bit 2, so a complete read leaves seen at 3, while a repeated key overwrites the
            // value and sets the same bit again.
            while (reading) {
                int index = input.decodeElementIndex(desc);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    credential = input.decodeStringElement(desc, 0);
                    seen |= 1;
                } else {
                    if (index != 1) {
                        // Any index beyond the two declared elements stops decoding with an
                        // exception instead of being skipped.
                        throw new UnknownFieldException(index);
                    }
                    // The vehicle read so far is passed as the previous value, so a repeated
                    // vehicle key is decoded with the earlier result available.
                    vehicle = (PairVehicle) input.decodeSerializableElement(desc, 1, PairVehicle.$serializer.INSTANCE, vehicle);
                    seen |= 2;
                }
            }
            // The structure is closed after the loop and before construction, so the decoder is
            // finished even when the constructor then throws for a missing field.
            input.endStructure(desc);
            return new PairResponse(seen, credential, vehicle);
        }

        public final void serialize(Encoder encoder, PairResponse value) {
            SerialDescriptor desc = getDescriptor();
            StructureEncoder output = new StructureEncoder(encoder.beginStructure(desc));
            // No default checks apply here: both elements are written every time, in descriptor
            // order.
            output.encodeStringElement(desc, 0, value.credential);
            output.encodeSerializableElement(desc, 1, PairVehicle.$serializer.INSTANCE, value.vehicle);
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // Untyped entry point; any value that is not a PairResponse fails at this cast with
            // ClassCastException.
            serialize(encoder, (PairResponse) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Override
    public final String toString() {
        return "PairResponse(credential=" + this.credential + ", vehicle=" + this.vehicle + ')';
    }

    @Override
    public final int hashCode() {
        // Computed as credential.hashCode() * 31 + vehicle.hashCode(), using the same two fields
        // that equals compares, so equal objects get equal hashes.
        return (this.credential.hashCode() * 31) + this.vehicle.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PairResponse)) {
            return false;
        }
        PairResponse pairResponse = (PairResponse) other;
        return Equality.areEqual(this.credential, pairResponse.credential) && Equality.areEqual(this.vehicle, pairResponse.vehicle);
    }

    public PairResponse(int seen, String credential, PairVehicle vehicle) {
        // The required mask 3 covers the credential and vehicle bits. For example, seen = 1 (only
        // credential read) gives 1 & 3 = 1, so the missing-field exception is raised with the
        // descriptor naming the absent element; any higher bits are ignored by the mask.
        if (3 != (seen & 3)) {
            OpBase.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            // throwMissingFieldException never returns
            throw null;
        }
        this.credential = credential;
        this.vehicle = vehicle;
    }
}
