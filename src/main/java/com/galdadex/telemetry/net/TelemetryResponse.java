/*
 * Carries a server reply with a required acknowledged list plus optional tracking flag, race and
 * video command, and converts it to and from kotlinx.serialization encoders and decoders. Its
 * $serializer singleton builds a four-element descriptor whose order (acknowledged, tracking,
 * race, video) sets the indices used by childSerializers, deserialize and serialize. Decoding sets
 * one mask bit per element met (1, 2, 4, 8) and hands the mask to the constructor, which requires
 * bit 1 and turns every absent optional element into null. When encoding, each optional element is
 * written if it is non-null or if the encoder asks for default values.
 */
package com.galdadex.telemetry.net;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.BooleanSerializer;
import unnamed.Equality;
import unnamed.GeneratedSerializer;
import unnamed.LazyMode;
import unnamed.LazyValue;
import unnamed.OpBase;
import unnamed.PluginGeneratedSerialDescriptor;
import unnamed.SerializableMarker;
import unnamed.SerializerConstants;
import unnamed.SerializerFactory;
import unnamed.SerializerSupplier;
import unnamed.StructDecoder;
import unnamed.StructEncoder;
import unnamed.UnknownFieldException;

public final class TelemetryResponse {
    public static final Companion Companion = new Companion();
    /**
     * Required element; hashCode dereferences it, so it must be non-null.
     */
    public final List acknowledged;
    /**
     * Optional; null when the reply had no race element.
     */
    public final RaceDto race;
    /**
     * Boxed so that a missing flag can be told apart from false: it stays null when absent.
     */
    public final Boolean tracking;
    /**
     * Optional; null when the reply carried no video command.
     */
    public final VideoCommandDto video;
    // Element serializers built on first use; null where the element needs none.
    public static final LazyValue[] $childSerializers = {SerializerFactory.lazy(LazyMode.PUBLICATION, new SerializerSupplier((byte) 22)), null, null, null};

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    @SerializableMarker
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;
        public static final int $stable = 0;

        static {
            // The singleton exists before the descriptor is built, since the descriptor takes it
            // as an argument.
            $serializer instance = new $serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.TelemetryResponse", instance, 4);
            // Only acknowledged is passed false; the three true elements are the ones whose mask
            // bits the constructor does not require.
            pluginGeneratedSerialDescriptor.addElement("acknowledged", false);
            pluginGeneratedSerialDescriptor.addElement("tracking", true);
            pluginGeneratedSerialDescriptor.addElement("race", true);
            pluginGeneratedSerialDescriptor.addElement("video", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            // Positions follow descriptor order; only acknowledged needs the lazily built
            // serializer, and the other three are nullable wrappers.
            return new KSerializer[]{(KSerializer) TelemetryResponse.$childSerializers[0].getValue(), SerializerFactory.nullable(BooleanSerializer.INSTANCE), SerializerFactory.nullable(RaceDto.$serializer.INSTANCE), SerializerFactory.nullable(VideoCommandDto.$serializer.INSTANCE)};
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return SerializerConstants.EMPTY_SERIALIZERS;
        }

        @Override
        public final TelemetryResponse deserialize(Decoder decoder) {
            SerialDescriptor serialDescriptor = descriptor;
            StructDecoder structDecoder = new StructDecoder(decoder.beginStructure(serialDescriptor));
            LazyValue[] lazySerializers = TelemetryResponse.$childSerializers;
            boolean running = true;
            int seen = 0;
            List acknowledged = null;
            Boolean tracking = null;
            RaceDto raceDto = null;
            VideoCommandDto videoPayload = null;
            // Loops until the decoder returns -1; for example, acknowledged and race present gives
            // seen = 1 | 4 = 5, so tracking and video end up null.
            while (running) {
                int index = structDecoder.decodeElementIndex(serialDescriptor);
                if (index == -1) {
                    running = false;
                } else if (index == 0) {
                    // The value decoded so far is passed back in; a repeated element replaces the
                    // earlier local value and sets the same bit again.
                    acknowledged = (List) structDecoder.decodeSerializableElement(serialDescriptor, 0, (KSerializer) lazySerializers[0].getValue(), acknowledged);
                    seen |= 1;
                } else if (index == 1) {
                    tracking = (Boolean) structDecoder.decodeNullableSerializableElement(serialDescriptor, 1, BooleanSerializer.INSTANCE, tracking);
                    seen |= 2;
                } else if (index == 2) {
                    raceDto = (RaceDto) structDecoder.decodeNullableSerializableElement(serialDescriptor, 2, RaceDto.$serializer.INSTANCE, raceDto);
                    seen |= 4;
                } else if (index == 3) {
                    videoPayload = (VideoCommandDto) structDecoder.decodeNullableSerializableElement(serialDescriptor, 3, VideoCommandDto.$serializer.INSTANCE, videoPayload);
                    seen |= 8;
                } else {
                    // Indices beyond 3 fail decoding rather than being ignored.
                    throw new UnknownFieldException(index);
                }
            }
            structDecoder.endStructure(serialDescriptor);
            return new TelemetryResponse(seen, acknowledged, tracking, raceDto, videoPayload);
        }

        public final void serialize(Encoder encoder, TelemetryResponse telemetryResponse) {
            SerialDescriptor serialDescriptor = descriptor;
            StructEncoder structEncoder = new StructEncoder(encoder.beginStructure(serialDescriptor));
            // The lazy serializer for acknowledged is resolved once here and used for element 0.
            KSerializer kSerializer = (KSerializer) TelemetryResponse.$childSerializers[0].getValue();
            List acknowledged = telemetryResponse.acknowledged;
            VideoCommandDto videoPayload = telemetryResponse.video;
            RaceDto raceDto = telemetryResponse.race;
            Boolean tracking = telemetryResponse.tracking;
            structEncoder.encodeSerializableElement(serialDescriptor, 0, kSerializer, acknowledged);
            // A null tracking is still written, as an explicit null, when
            // shouldEncodeElementDefault returns true; otherwise it is omitted.
            if ((structEncoder.shouldEncodeElementDefault(serialDescriptor, 1)) || tracking != null) {
                structEncoder.encodeNullableSerializableElement(serialDescriptor, 1, BooleanSerializer.INSTANCE, tracking);
            }
            if ((structEncoder.shouldEncodeElementDefault(serialDescriptor, 2)) || raceDto != null) {
                structEncoder.encodeNullableSerializableElement(serialDescriptor, 2, RaceDto.$serializer.INSTANCE, raceDto);
            }
            if ((structEncoder.shouldEncodeElementDefault(serialDescriptor, 3)) || videoPayload != null) {
                structEncoder.encodeNullableSerializableElement(serialDescriptor, 3, VideoCommandDto.$serializer.INSTANCE, videoPayload);
            }
            structEncoder.endStructure(serialDescriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            serialize(encoder, (TelemetryResponse) obj);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelemetryResponse)) {
            return false;
        }
        TelemetryResponse telemetryResponse = (TelemetryResponse) obj;
        if (!Equality.areEqual(this.acknowledged, telemetryResponse.acknowledged)) {
            return false;
        }
        if (!Equality.areEqual(this.tracking, telemetryResponse.tracking)) {
            return false;
        }
        if (!Equality.areEqual(this.race, telemetryResponse.race)) {
            return false;
        }
        if (!Equality.areEqual(this.video, telemetryResponse.video)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order: ((acknowledged * 31 + tracking) * 31 + race) * 31
        // + video, with each null optional field counting as 0.
        int hash = this.acknowledged.hashCode() * 31;
        Boolean bool = this.tracking;
        int videoHash = 0;
        int hashCode = (hash + (bool == null ? 0 : bool.hashCode())) * 31;
        RaceDto raceDto = this.race;
        int hashCode2 = (hashCode + (raceDto == null ? 0 : raceDto.hashCode())) * 31;
        VideoCommandDto videoPayload = this.video;
        if (videoPayload != null) {
            videoHash = videoPayload.hashCode();
        }
        return hashCode2 + videoHash;
    }

    @Override
    public final String toString() {
        return "TelemetryResponse(acknowledged=" + this.acknowledged + ", tracking=" + this.tracking + ", race=" + this.race + ", video=" + this.video + ")";
    }

    // Used by the serializer; seen has one bit for each element that was decoded.
    public TelemetryResponse(int seen, List acknowledged, Boolean bool, RaceDto raceDto, VideoCommandDto videoPayload) {
        // Bit 1 is acknowledged; with seen = 14 (the three optional elements only), 14 & 1 is 0
        // and the missing-field path runs.
        if (1 != (seen & 1)) {
            OpBase.checkMissingFields(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.acknowledged = acknowledged;
        // Each optional field keeps the passed value only when its bit (2, 4 or 8) is set;
        // otherwise it is null.
        if ((seen & 2) == 0) {
            this.tracking = null;
        } else {
            this.tracking = bool;
        }
        if ((seen & 4) == 0) {
            this.race = null;
        } else {
            this.race = raceDto;
        }
        if ((seen & 8) == 0) {
            this.video = null;
        } else {
            this.video = videoPayload;
        }
    }
}
