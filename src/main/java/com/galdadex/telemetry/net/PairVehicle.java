/*
 * Holds a paired vehicle's uuid and name and converts it to and from a kotlinx.serialization
 * structure, and is nested inside PairResponse. Its $serializer decodes elements in any order,
 * tracks which ones appeared in a bit mask, and passes the mask to the constructor, which throws
 * unless both were present. Encoding always writes uuid and then name.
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

public final class PairVehicle {
    public static final Companion Companion = new Companion();
    public final String name;
    public final String uuid;

    @Synthesized
    public static final class $serializer implements GeneratedSerializer {
        public static final int $stable = 0;
        public static final $serializer INSTANCE = new $serializer();
        /**
         * The descriptor's order is uuid at index 0 and name at index 1, the reverse of the field
         * declarations above; deserialize, serialize and the constructor's parameter order all
         * follow the descriptor, not the field order.
         */
        private static final SerialDescriptor descriptor;

        private $serializer() {
        }

        static {
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.PairVehicle", INSTANCE, 2);
            // Both elements are flagged not optional, so a payload lacking either key is rejected
            // by the constructor's mask check.
            serialDesc.addElement("uuid", false);
            serialDesc.addElement("name", false);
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
            // One string serializer per element, positioned to match descriptor indexes 0 and 1.
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE};
        }

        @Override
        public final PairVehicle deserialize(Decoder decoder) {
            SerialDescriptor desc = getDescriptor();
            StructureDecoder input = new StructureDecoder(decoder.beginStructure(desc));
            boolean reading = true;
            String uuid = null;
            String name = null;
            int seen = 0;
            // Each recognised index sets its own bit (uuid 1, name 2); the loop stops only when
            // decodeElementIndex returns -1, and a repeated key overwrites the earlier string.
            while (reading) {
                int index = input.decodeElementIndex(desc);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    uuid = input.decodeStringElement(desc, 0);
                    seen |= 1;
                } else {
                    if (index != 1) {
                        // Indexes other than 0 and 1 abort decoding rather than being ignored.
                        throw new UnknownFieldException(index);
                    }
                    name = input.decodeStringElement(desc, 1);
                    seen |= 2;
                }
            }
            // The structure is closed before the object is built, so the decoder's nesting stays
            // balanced for the enclosing PairResponse read.
            input.endStructure(desc);
            // Arguments go in descriptor order (uuid, name) to match the constructor's signature;
            // swapping them would silently swap the two strings, since both have the same type.
            return new PairVehicle(seen, uuid, name);
        }

        public final void serialize(Encoder encoder, PairVehicle value) {
            SerialDescriptor desc = getDescriptor();
            StructureEncoder output = new StructureEncoder(encoder.beginStructure(desc));
            // Both strings are written unconditionally, uuid first, matching the descriptor
            // indexes.
            output.encodeStringElement(desc, 0, value.uuid);
            output.encodeStringElement(desc, 1, value.name);
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (PairVehicle) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Override
    public final String toString() {
        return "PairVehicle(uuid=" + this.uuid + ", name=" + this.name + ')';
    }

    @Override
    public final int hashCode() {
        // Combined as uuid.hashCode() * 31 + name.hashCode(), over the same two fields that equals
        // compares.
        return (this.uuid.hashCode() * 31) + this.name.hashCode();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PairVehicle)) {
            return false;
        }
        PairVehicle pairVehicle = (PairVehicle) other;
        return Equality.areEqual(this.uuid, pairVehicle.uuid) && Equality.areEqual(this.name, pairVehicle.name);
    }

    public PairVehicle(int seen, String uuid, String name) {
        // Mask 3 requires both the uuid bit (1) and the name bit (2); for example seen = 2 from a
        // payload carrying only name gives 2 & 3 = 2, which triggers the missing-field exception.
        if (3 != (seen & 3)) {
            OpBase.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            // throwMissingFieldException never returns
            throw null;
        }
        this.uuid = uuid;
        this.name = name;
    }
}
