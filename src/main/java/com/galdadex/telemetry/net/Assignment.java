/*
 * Holds the three optional parts of an accepted upload's answer and converts them to and from the
 * wire with kotlinx.serialization. Companion.serializer returns the single $serializer, whose
 * descriptor fixes the element indexes tracking 0, race 1 and video 2. deserialize fills one local
 * per index until the decoder reports DECODE_DONE and then builds the object, while serialize
 * writes the same indexes in the same order. equals, hashCode and toString cover all three fields,
 * and any of them may be null.
 */
package com.galdadex.telemetry.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;

import java.util.Objects;

import unnamed.BooleanSerializer;

/**
 * What the server assigns this device, as carried by an accepted upload: whether to track, the
 * race and the video command. Every element is optional and null when absent; wire names and
 * order follow TelemetryResponse.
 */
public final class Assignment {
    /**
     * Gives the Kotlin-style entry point Assignment.Companion.serializer() to the one shared
     * serializer.
     */
    public static final Companion Companion = new Companion();
    public final Boolean tracking;
    public final RaceDto race;
    public final VideoCommandDto video;

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    /**
     * INSTANCE is declared above the static block, so it is already set when the descriptor is
     * built with it as owner; moving it below would pass null.
     */
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;
        public static final int $stable = 0;

        static {
            // The element count is 3, and the addElement order sets each index, which must match
            // the switch cases and the childSerializers array; true marks every element optional.
            PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.Assignment", INSTANCE, 3);
            desc.addElement("tracking", true);
            desc.addElement("race", true);
            desc.addElement("video", true);
            descriptor = desc;
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            // Each serializer is in index order and wrapped as nullable, so an explicit null on
            // the wire decodes as null.
            return new KSerializer[]{BuiltinSerializersKt.getNullable(BooleanSerializer.INSTANCE), BuiltinSerializersKt.getNullable(RaceDto.$serializer.INSTANCE), BuiltinSerializersKt.getNullable(VideoCommandDto.$serializer.INSTANCE)};
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
        }

        @Override
        public final Assignment deserialize(Decoder decoder) {
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            // The locals start as null, so any element missing from the input stays null in the
            // result.
            Boolean tracking = null;
            RaceDto race = null;
            VideoCommandDto video = null;
            // Indexes come in the input's order, not necessarily 0, 1, 2; the loop runs until
            // DECODE_DONE.
            for (int index = input.decodeElementIndex(desc); index != CompositeDecoder.DECODE_DONE; index = input.decodeElementIndex(desc)) {
                switch (index) {
                    case 0:
                        // The current value is passed as the previous value that the decoder may
                        // build on.
                        tracking = (Boolean) input.decodeNullableSerializableElement(desc, 0, BooleanSerializer.INSTANCE, tracking);
                        break;
                    case 1:
                        race = (RaceDto) input.decodeNullableSerializableElement(desc, 1, RaceDto.$serializer.INSTANCE, race);
                        break;
                    case 2:
                        video = (VideoCommandDto) input.decodeNullableSerializableElement(desc, 2, VideoCommandDto.$serializer.INSTANCE, video);
                        break;
                    default:
                        // Any index other than 0 to 2 ends decoding with UnknownFieldException.
                        throw new UnknownFieldException(index);
                }
            }
            input.endStructure(desc);
            // There is no missing-field check because all elements are optional, so an empty
            // object yields Assignment(null, null, null).
            return new Assignment(tracking, race, video);
        }

        public final void serialize(Encoder encoder, Assignment value) {
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            // A null element is left out unless the format asks for defaults, as in TelemetryResponse.
            if (output.shouldEncodeElementDefault(desc, 0) || value.tracking != null) {
                // Only null is skipped; tracking=false is non-null, so it is still written.
                output.encodeNullableSerializableElement(desc, 0, BooleanSerializer.INSTANCE, value.tracking);
            }
            if (output.shouldEncodeElementDefault(desc, 1) || value.race != null) {
                output.encodeNullableSerializableElement(desc, 1, RaceDto.$serializer.INSTANCE, value.race);
            }
            if (output.shouldEncodeElementDefault(desc, 2) || value.video != null) {
                output.encodeNullableSerializableElement(desc, 2, VideoCommandDto.$serializer.INSTANCE, value.video);
            }
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // This is the untyped interface entry point; any value that is not an Assignment fails
            // the cast.
            serialize(encoder, (Assignment) value);
        }
    }

    /**
     * Arguments are stored as given, with no null checks.
     */
    public Assignment(Boolean tracking, RaceDto race, VideoCommandDto video) {
        this.tracking = tracking;
        this.race = race;
        this.video = video;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Assignment)) {
            return false;
        }
        Assignment that = (Assignment) other;
        // Objects.equals treats two nulls as equal, so two all-null answers compare equal.
        return Objects.equals(tracking, that.tracking) && Objects.equals(race, that.race) && Objects.equals(video, that.video);
    }

    @Override
    public final int hashCode() {
        // With every field null the hash is 0; with tracking=TRUE (hash 1231) and the rest null it
        // is 1231*31*31 = 1182991.
        int hash = tracking == null ? 0 : tracking.hashCode();
        hash = hash * 31 + (race == null ? 0 : race.hashCode());
        return hash * 31 + (video == null ? 0 : video.hashCode());
    }

    @Override
    public final String toString() {
        // Null fields print as the text null.
        return "Assignment(tracking=" + tracking + ", race=" + race + ", video=" + video + ")";
    }
}
