/*
 * Holds a telemetry upload with a required readings list and an optional video report, and
 * converts it to and from kotlinx.serialization encoders and decoders. The nested $serializer
 * singleton owns one descriptor whose element order (readings at index 0, video at index 1) fixes
 * the indices used by childSerializers, deserialize and serialize. Decoding records each element
 * it meets as one bit in an int mask and passes that mask to the mask-taking constructor, which
 * rejects input without readings and leaves video null when it is absent. The equals, hashCode and
 * toString methods compare, hash and print the two fields in that same order.
 */
package com.galdadex.telemetry.net;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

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

public final class TelemetryRequest {
    public static final Companion Companion = new Companion();
    /**
     * Required element; hashCode calls readings.hashCode() directly, so this must be non-null.
     */
    public final List readings;
    /**
     * Optional element; null whenever the input had no video entry.
     */
    public final VideoReportDto video;
    // Element serializers built on first use; null where the element needs none.
    public static final LazyValue[] $childSerializers = {SerializerFactory.lazy(LazyMode.PUBLICATION, new SerializerSupplier((byte) 21)), null};

    public static final class Companion {
        public final KSerializer serializer() {
            // Every caller gets the same serializer instance, so descriptor and child serializers
            // are shared.
            return $serializer.INSTANCE;
        }
    }

    @SerializableMarker
    public static final class $serializer implements GeneratedSerializer {
        public static final $serializer INSTANCE;
        private static final SerialDescriptor descriptor;
        public static final int $stable = 0;

        static {
            // INSTANCE is assigned before the descriptor is built because the descriptor's
            // constructor is handed the serializer instance.
            $serializer instance = new $serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.TelemetryRequest", instance, 2);
            // The order of these calls sets the element indices; false marks readings as required,
            // which matches bit 1 in the constructor's required mask.
            pluginGeneratedSerialDescriptor.addElement("readings", false);
            pluginGeneratedSerialDescriptor.addElement("video", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            // Array positions must match the descriptor indices: readings uses the lazily built
            // serializer from $childSerializers, and video is wrapped as nullable.
            return new KSerializer[]{(KSerializer) TelemetryRequest.$childSerializers[0].getValue(), SerializerFactory.nullable(VideoReportDto.$serializer.INSTANCE)};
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
        public final TelemetryRequest deserialize(Decoder decoder) {
            SerialDescriptor serialDescriptor = descriptor;
            StructDecoder structDecoder = new StructDecoder(decoder.beginStructure(serialDescriptor));
            LazyValue[] lazySerializers = TelemetryRequest.$childSerializers;
            List readings = null;
            VideoReportDto video = null;
            boolean running = true;
            int seen = 0;
            // Reads elements in whatever order the input gives them until the decoder returns -1;
            // for example, readings followed by video sets seen to 1 | 2 = 3, and video alone
            // leaves seen at 2.
            while (running) {
                int index = structDecoder.decodeElementIndex(serialDescriptor);
                if (index == -1) {
                    running = false;
                } else if (index == 0) {
                    readings = (List) structDecoder.decodeSerializableElement(serialDescriptor, 0, (KSerializer) lazySerializers[0].getValue(), readings);
                    seen |= 1;
                } else if (index != 1) {
                    // Any index other than -1, 0 or 1 aborts decoding instead of being skipped.
                    throw new UnknownFieldException(index);
                } else {
                    video = (VideoReportDto) structDecoder.decodeNullableSerializableElement(serialDescriptor, 1, VideoReportDto.$serializer.INSTANCE, video);
                    seen |= 2;
                }
            }
            structDecoder.endStructure(serialDescriptor);
            return new TelemetryRequest(seen, readings, video);
        }

        public final void serialize(Encoder encoder, TelemetryRequest telemetryRequest) {
            SerialDescriptor serialDescriptor = descriptor;
            StructEncoder structEncoder = new StructEncoder(encoder.beginStructure(serialDescriptor));
            structEncoder.encodeSerializableElement(serialDescriptor, 0, (KSerializer) TelemetryRequest.$childSerializers[0].getValue(), telemetryRequest.readings);
            VideoReportDto video = telemetryRequest.video;
            // Unlike the optional elements in the other classes here, shouldEncodeElementDefault
            // is not asked, so a null video is never written.
            if (video != null) {
                structEncoder.encodeNullableSerializableElement(serialDescriptor, 1, VideoReportDto.$serializer.INSTANCE, video);
            }
            structEncoder.endStructure(serialDescriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            serialize(encoder, (TelemetryRequest) obj);
        }
    }

    /**
     * Direct construction skips the presence mask; both values are stored as given.
     */
    public TelemetryRequest(ArrayList readings, VideoReportDto videoReportDto) {
        this.readings = readings;
        this.video = videoReportDto;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelemetryRequest)) {
            return false;
        }
        TelemetryRequest telemetryRequest = (TelemetryRequest) obj;
        if (!Equality.areEqual(this.readings, telemetryRequest.readings)) {
            return false;
        }
        if (!Equality.areEqual(this.video, telemetryRequest.video)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines as readings hash times 31 plus the video hash, with 0 for a null video; for
        // example, readings hash 5 and no video gives 155.
        int hash = this.readings.hashCode() * 31;
        VideoReportDto videoReportDto = this.video;
        return hash + (videoReportDto == null ? 0 : videoReportDto.hashCode());
    }

    @Override
    public final String toString() {
        return "TelemetryRequest(readings=" + this.readings + ", video=" + this.video + ")";
    }

    // Used by the serializer; seen has one bit for each element that was decoded.
    public TelemetryRequest(int seen, List readings, VideoReportDto videoReportDto) {
        // Bit 1 records readings; with seen = 2 (video only) the check 1 != (2 & 1) is true and
        // the missing-field path runs.
        if (1 != (seen & 1)) {
            OpBase.checkMissingFields(seen, 1, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.readings = readings;
        // An absent video becomes null even if a value was passed in for it.
        if ((seen & 2) == 0) {
            this.video = null;
        } else {
            this.video = videoReportDto;
        }
    }
}
