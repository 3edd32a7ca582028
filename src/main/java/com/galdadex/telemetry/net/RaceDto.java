/*
 * Describes a race with a required uuid and name plus an optional started flag and track id, and
 * converts it to and from a kotlinx.serialization structure. The $serializer records which of the
 * four elements appeared in a bit mask, and the constructor requires only the first two while
 * setting absent optional ones to null. On output, optional elements are left out when null unless
 * the encoder asks for defaults. The track id travels under the key track_id even though the field
 * is named trackId.
 */
package com.galdadex.telemetry.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.BooleanSerializer;
import unnamed.BuiltinSerializers;
import unnamed.EmptySerializers;
import unnamed.Equality;
import unnamed.GeneratedSerializer;
import unnamed.LongSerializer;
import unnamed.MathUtils;
import unnamed.OpBase;
import unnamed.PluginGeneratedSerialDescriptor;
import unnamed.StringSerializer;
import unnamed.StructureDecoder;
import unnamed.StructureEncoder;
import unnamed.Synthesized;
import unnamed.UnknownFieldException;

public final class RaceDto {
    public static final Companion Companion = new Companion();
    public final String name;
    /**
     * Nullable: null both when the key was absent and when it was present with a null value.
     */
    public final Boolean started;
    /**
     * Nullable like started; read and written under the serialized name track_id.
     */
    public final Long trackId;
    public final String uuid;

    @Synthesized
    public static final class $serializer implements GeneratedSerializer {
        public static final int $stable = 0;
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        private $serializer() {
        }

        static {
            // Four elements: uuid and name required, started and track_id optional (the true
            // flag); indexes 0 to 3 drive the decode branches and the constructor's bits 1, 2, 4
            // and 8.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.RaceDto", INSTANCE, 4);
            serialDesc.addElement("uuid", false);
            serialDesc.addElement("name", false);
            serialDesc.addElement("started", true);
            // The serialized key differs from the Java field name, so a renamed field must keep
            // this string to stay compatible with existing payloads.
            serialDesc.addElement("track_id", true);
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
            // The optional elements use nullable wrappers, so an explicit null in the input
            // decodes instead of failing.
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, BuiltinSerializers.nullable(BooleanSerializer.INSTANCE), BuiltinSerializers.nullable(LongSerializer.INSTANCE)};
        }

        @Override
        public final RaceDto deserialize(Decoder decoder) {
            SerialDescriptor desc = getDescriptor();
            StructureDecoder input = new StructureDecoder(decoder.beginStructure(desc));
            int seen = 0;
            String uuid = null;
            String name = null;
            Boolean started = null;
            Long trackId = null;
            boolean reading = true;
            // Each index sets bit 1 << index (uuid 1, name 2, started 4, track_id 8); a payload
            // with uuid, name and track_id leaves seen at 11.
            while (reading) {
                int index = input.decodeElementIndex(desc);
                if (index == -1) {
                    reading = false;
                } else if (index == 0) {
                    uuid = input.decodeStringElement(desc, 0);
                    seen |= 1;
                } else if (index == 1) {
                    name = input.decodeStringElement(desc, 1);
                    seen |= 2;
                } else if (index == 2) {
                    // The earlier started value is passed as the previous value; the bit is set
                    // even when the decoded value is null, which the constructor treats the same
                    // as a present null.
                    started = (Boolean) input.decodeNullableSerializableElement(desc, 2, BooleanSerializer.INSTANCE, started);
                    seen |= 4;
                } else {
                    if (index != 3) {
                        // Any index beyond 3 aborts decoding rather than being skipped.
                        throw new UnknownFieldException(index);
                    }
                    trackId = (Long) input.decodeNullableSerializableElement(desc, 3, LongSerializer.INSTANCE, trackId);
                    seen |= 8;
                }
            }
            input.endStructure(desc);
            return new RaceDto(seen, uuid, name, started, trackId);
        }

        public final void serialize(Encoder encoder, RaceDto value) {
            SerialDescriptor desc = getDescriptor();
            StructureEncoder output = new StructureEncoder(encoder.beginStructure(desc));
            output.encodeStringElement(desc, 0, value.uuid);
            output.encodeStringElement(desc, 1, value.name);
            // optional fields are written only when set, unless defaults are requested
            if (output.shouldEncodeElementDefault(desc, 2) || value.started != null) {
                output.encodeNullableSerializableElement(desc, 2, BooleanSerializer.INSTANCE, value.started);
            }
            // Same rule as started: a null trackId is omitted unless the encoder requests
            // defaults, so decoding the output restores null through the constructor's absent-bit
            // branch.
            if (output.shouldEncodeElementDefault(desc, 3) || value.trackId != null) {
                output.encodeNullableSerializableElement(desc, 3, LongSerializer.INSTANCE, value.trackId);
            }
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (RaceDto) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Override
    public final String toString() {
        return "RaceDto(uuid=" + this.uuid + ", name=" + this.name + ", started=" + this.started + ", trackId=" + this.trackId + ')';
    }

    @Override
    public final int hashCode() {
        // Hash chain runs in descriptor order (uuid, name, started, trackId); null optional fields
        // contribute 0 before the next multiplication by 31.
        int result = MathUtils.combineHash(this.name, this.uuid.hashCode() * 31, 31);
        Boolean bool = this.started;
        result = (result + (bool == null ? 0 : bool.hashCode())) * 31;
        Long l = this.trackId;
        return result + (l != null ? l.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RaceDto)) {
            return false;
        }
        RaceDto raceDto = (RaceDto) other;
        return Equality.areEqual(this.uuid, raceDto.uuid) && Equality.areEqual(this.name, raceDto.name) && Equality.areEqual(this.started, raceDto.started) && Equality.areEqual(this.trackId, raceDto.trackId);
    }

    public RaceDto(int seen, String uuid, String name, Boolean started, Long trackId) {
        // Only bits 1 and 2 are required; for example seen = 11 passes because 11 & 3 = 3, while
        // seen = 13 (uuid, started, track_id but no name) fails because 13 & 3 = 1.
        if (3 != (seen & 3)) {
            OpBase.throwMissingFieldException(seen, 3, $serializer.INSTANCE.getDescriptor());
            // throwMissingFieldException never returns
            throw null;
        }
        this.uuid = uuid;
        this.name = name;
        // A clear bit means the key never appeared, so the field takes its default of null
        // regardless of the argument passed.
        if ((seen & 4) == 0) {
            this.started = null;
        } else {
            this.started = started;
        }
        if ((seen & 8) == 0) {
            this.trackId = null;
        } else {
            this.trackId = trackId;
        }
    }
}
