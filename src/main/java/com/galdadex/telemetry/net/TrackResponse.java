/*
 * Represents a track reply with an optional numeric track id and a required points list, and
 * converts it to and from kotlinx.serialization encoders and decoders. The $serializer singleton
 * defines track_id at index 0 and points at index 1, and childSerializers, deserialize, serialize
 * and the constructor all depend on that order. Decoding builds a presence mask (1 for track_id, 2
 * for points), and the mask-taking constructor requires bit 2 while leaving trackId null when bit
 * 1 is clear. A null trackId is written only when the encoder asks for default values.
 */
package com.galdadex.telemetry.net;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.Equality;
import unnamed.GeneratedSerializer;
import unnamed.LazyMode;
import unnamed.LazyValue;
import unnamed.LongSerializer;
import unnamed.OpBase;
import unnamed.PluginGeneratedSerialDescriptor;
import unnamed.SerializableMarker;
import unnamed.SerializerConstants;
import unnamed.SerializerFactory;
import unnamed.SerializerSupplier;
import unnamed.StructDecoder;
import unnamed.StructEncoder;
import unnamed.UnknownFieldException;

public final class TrackResponse {
    public static final Companion Companion = new Companion();
    /**
     * Required element; hashCode dereferences it, so it must be non-null.
     */
    public final List points;
    /**
     * Boxed Long so an absent id stays null rather than 0.
     */
    public final Long trackId;
    // Element serializers built on first use; null where the element needs none.
    public static final LazyValue[] $childSerializers = {null, SerializerFactory.lazy(LazyMode.PUBLICATION, new SerializerSupplier((byte) 28))};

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
            $serializer instance = new $serializer();
            INSTANCE = instance;
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.TrackResponse", instance, 2);
            // track_id comes first in the descriptor, so the required points element sits at index
            // 1 and its presence bit is 2, not 1.
            pluginGeneratedSerialDescriptor.addElement("track_id", true);
            pluginGeneratedSerialDescriptor.addElement("points", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            // Entries follow descriptor order: the nullable Long for index 0, then the lazily
            // built points serializer for index 1.
            return new KSerializer[]{SerializerFactory.nullable(LongSerializer.INSTANCE), (KSerializer) TrackResponse.$childSerializers[1].getValue()};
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
        public final TrackResponse deserialize(Decoder decoder) {
            SerialDescriptor serialDescriptor = descriptor;
            StructDecoder structDecoder = new StructDecoder(decoder.beginStructure(serialDescriptor));
            LazyValue[] lazySerializers = TrackResponse.$childSerializers;
            Long trackId = null;
            boolean running = true;
            int seen = 0;
            List points = null;
            // Reads until the decoder returns -1; for example, points alone gives seen = 2, and
            // both elements give 3.
            while (running) {
                int index = structDecoder.decodeElementIndex(serialDescriptor);
                if (index == -1) {
                    running = false;
                } else if (index == 0) {
                    trackId = (Long) structDecoder.decodeNullableSerializableElement(serialDescriptor, 0, LongSerializer.INSTANCE, trackId);
                    seen |= 1;
                } else if (index != 1) {
                    // Any index other than -1, 0 or 1 aborts decoding.
                    throw new UnknownFieldException(index);
                } else {
                    points = (List) structDecoder.decodeSerializableElement(serialDescriptor, 1, (KSerializer) lazySerializers[1].getValue(), points);
                    seen |= 2;
                }
            }
            structDecoder.endStructure(serialDescriptor);
            return new TrackResponse(seen, trackId, points);
        }

        public final void serialize(Encoder encoder, TrackResponse trackResponse) {
            Long trackId = trackResponse.trackId;
            SerialDescriptor serialDescriptor = descriptor;
            StructEncoder structEncoder = new StructEncoder(encoder.beginStructure(serialDescriptor));
            LazyValue[] lazySerializers = TrackResponse.$childSerializers;
            // The id is written when it is non-null or when shouldEncodeElementDefault asks for
            // default values, so a null id may still be emitted explicitly.
            if ((structEncoder.shouldEncodeElementDefault(serialDescriptor, 0)) || trackId != null) {
                structEncoder.encodeNullableSerializableElement(serialDescriptor, 0, LongSerializer.INSTANCE, trackId);
            }
            // points is always written because it is required.
            structEncoder.encodeSerializableElement(serialDescriptor, 1, (KSerializer) lazySerializers[1].getValue(), trackResponse.points);
            structEncoder.endStructure(serialDescriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            serialize(encoder, (TrackResponse) obj);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackResponse)) {
            return false;
        }
        TrackResponse trackResponse = (TrackResponse) obj;
        if (!Equality.areEqual(this.trackId, trackResponse.trackId)) {
            return false;
        }
        if (!Equality.areEqual(this.points, trackResponse.points)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Long trackId = this.trackId;
        // Equivalent to trackId hash * 31 + points hash, with 0 for a null id; for example, points
        // hash 7 and no id gives 7.
        return this.points.hashCode() + ((trackId == null ? 0 : trackId.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "TrackResponse(trackId=" + this.trackId + ", points=" + this.points + ")";
    }

    // Used by the serializer; seen has one bit for each element that was decoded.
    public TrackResponse(int seen, Long trackId, List points) {
        // The required mask is 2 because points is index 1; seen = 1 (id only) fails here.
        if (2 != (seen & 2)) {
            OpBase.checkMissingFields(seen, 2, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        // A missing track_id becomes null whatever value was passed.
        if ((seen & 1) == 0) {
            this.trackId = null;
        } else {
            this.trackId = trackId;
        }
        this.points = points;
    }
}
