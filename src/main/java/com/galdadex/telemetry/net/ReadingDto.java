/*
 * Carries one position reading with a sequence number, timestamp, coordinates and nullable speed,
 * heading, accuracy and battery values, and converts it to and from a kotlinx.serialization
 * structure. The $serializer decodes elements in any order, sets one bit per element in a mask,
 * and builds the object through the mask-checking constructor, which demands all eight. Encoding
 * writes all eight elements every time, nulls included, so output always satisfies that check. A
 * second constructor builds readings directly without any presence check.
 */
package com.galdadex.telemetry.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.BuiltinSerializers;
import unnamed.DoubleSerializer;
import unnamed.EmptySerializers;
import unnamed.Equality;
import unnamed.FloatSerializer;
import unnamed.GeneratedSerializer;
import unnamed.IntSerializer;
import unnamed.LongSerializer;
import unnamed.MathUtils;
import unnamed.OpBase;
import unnamed.PluginGeneratedSerialDescriptor;
import unnamed.StringSerializer;
import unnamed.StructureDecoder;
import unnamed.StructureEncoder;
import unnamed.Synthesized;
import unnamed.UnknownFieldException;

public final class ReadingDto {
    public static final Companion Companion = new Companion();
    public final Integer battery;
    public final Float speed;
    public final Float heading;
    /**
     * Speed, heading and accuracy are nullable floats: their keys are required, but a null value
     * is accepted.
     */
    public final Float accuracy;
    /**
     * Primitive coordinate, so it cannot be null; decoding supplies a value only when the latitude
     * key is present.
     */
    public final double latitude;
    public final double longitude;
    public final long sequence;
    public final String timestamp;

    @Synthesized
    public static final class $serializer implements GeneratedSerializer {
        public static final int $stable = 0;
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;

        private $serializer() {
        }

        static {
            // All eight elements are flagged not optional; indexes 0 to 7 map to bits 1 through
            // 128 in the decode switch and the constructor's mask.
            PluginGeneratedSerialDescriptor serialDesc = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.ReadingDto", INSTANCE, 8);
            serialDesc.addElement("sequence", false);
            serialDesc.addElement("timestamp", false);
            serialDesc.addElement("latitude", false);
            serialDesc.addElement("longitude", false);
            serialDesc.addElement("speed", false);
            serialDesc.addElement("heading", false);
            serialDesc.addElement("accuracy", false);
            // Marking nullable elements as required means a payload must carry the battery key
            // even when it has no value, for example battery: null.
            serialDesc.addElement("battery", false);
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
            FloatSerializer floatSerializer = FloatSerializer.INSTANCE;
            // Array positions follow descriptor indexes: long, string, two doubles, three nullable
            // floats, then a nullable int for battery.
            return new KSerializer[]{LongSerializer.INSTANCE, StringSerializer.INSTANCE, DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, BuiltinSerializers.nullable(floatSerializer), BuiltinSerializers.nullable(floatSerializer), BuiltinSerializers.nullable(floatSerializer), BuiltinSerializers.nullable(IntSerializer.INSTANCE)};
        }

        @Override
        public final ReadingDto deserialize(Decoder decoder) {
            SerialDescriptor desc = getDescriptor();
            StructureDecoder input = new StructureDecoder(decoder.beginStructure(desc));
            // These starting values only fill variables until their keys are read; an unread key
            // leaves its bit clear, so the constructor throws before a placeholder 0 or 0.0 can
            // end up in a reading.
            long sequence = 0;
            int seen = 0;
            boolean reading = true;
            Float speed = null;
            Float heading = null;
            String timestamp = null;
            Integer battery = null;
            Float accuracy = null;
            double latitude = 0.0d;
            double longitude = 0.0d;
            while (reading) {
                int index = input.decodeElementIndex(desc);
                // Each case sets bit 1 << index; a complete reading accumulates
                // 1+2+4+8+16+32+64+128 = 255, and a repeated key overwrites its value without
                // changing the mask.
                switch (index) {
                    case -1:
                        reading = false;
                        break;
                    case 0:
                        sequence = input.decodeLongElement(desc, 0);
                        seen |= 1;
                        break;
                    case 1:
                        timestamp = input.decodeStringElement(desc, 1);
                        seen |= 2;
                        break;
                    case 2:
                        latitude = input.decodeDoubleElement(desc, 2);
                        seen |= 4;
                        break;
                    case 3:
                        longitude = input.decodeDoubleElement(desc, 3);
                        seen |= 8;
                        break;
                    case 4:
                        // The earlier speed value is passed as the previous value; a null read
                        // still sets bit 16, because presence of the key is what the mask tracks.
                        speed = (Float) input.decodeNullableSerializableElement(desc, 4, FloatSerializer.INSTANCE, speed);
                        seen |= 16;
                        break;
                    case 5:
                        heading = (Float) input.decodeNullableSerializableElement(desc, 5, FloatSerializer.INSTANCE, heading);
                        seen |= 32;
                        break;
                    case 6:
                        accuracy = (Float) input.decodeNullableSerializableElement(desc, 6, FloatSerializer.INSTANCE, accuracy);
                        seen |= 64;
                        break;
                    case 7:
                        battery = (Integer) input.decodeNullableSerializableElement(desc, 7, IntSerializer.INSTANCE, battery);
                        seen |= 128;
                        break;
                    default:
                        // Indexes outside 0 to 7 abort decoding instead of being skipped.
                        throw new UnknownFieldException(index);
                }
            }
            input.endStructure(desc);
            // Arguments follow the constructor's parameter order, not the order in which keys
            // arrived in the input.
            return new ReadingDto(seen, sequence, timestamp, latitude, longitude, speed, heading, accuracy, battery);
        }

        public final void serialize(Encoder encoder, ReadingDto value) {
            SerialDescriptor desc = getDescriptor();
            StructureEncoder output = new StructureEncoder(encoder.beginStructure(desc));
            // The primitive elements are written as an element call for the index followed by the
            // raw value; each pair must stay together and in this order so the value is attached
            // to the right key.
            output.encodeElement(desc, 0);
            output.encodeLong(value.sequence);
            output.encodeStringElement(desc, 1, value.timestamp);
            output.encodeElement(desc, 2);
            output.encodeDouble(value.latitude);
            output.encodeElement(desc, 3);
            output.encodeDouble(value.longitude);
            FloatSerializer floatSerializer = FloatSerializer.INSTANCE;
            // Unlike RaceDto, no default check is made: null speed, heading, accuracy and battery
            // are written as explicit nulls, which keeps every required key present for the
            // decoding side.
            output.encodeNullableSerializableElement(desc, 4, floatSerializer, value.speed);
            output.encodeNullableSerializableElement(desc, 5, floatSerializer, value.heading);
            output.encodeNullableSerializableElement(desc, 6, floatSerializer, value.accuracy);
            output.encodeNullableSerializableElement(desc, 7, IntSerializer.INSTANCE, value.battery);
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            serialize(encoder, (ReadingDto) value);
        }
    }

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    @Override
    public final String toString() {
        return "ReadingDto(sequence=" + this.sequence + ", timestamp=" + this.timestamp + ", latitude=" + this.latitude + ", longitude=" + this.longitude + ", speed=" + this.speed + ", heading=" + this.heading + ", accuracy=" + this.accuracy + ", battery=" + this.battery + ')';
    }

    @Override
    public final int hashCode() {
        // The hash chains fields in descriptor order, multiplying by 31 after each step; the
        // doubles use Double.hashCode and null floats or battery contribute 0.
        int result = MathUtils.combineHash(this.timestamp, Long.hashCode(this.sequence) * 31, 31);
        result = (Double.hashCode(this.latitude) + result) * 31;
        result = (Double.hashCode(this.longitude) + result) * 31;
        result = (result + (this.speed == null ? 0 : this.speed.hashCode())) * 31;
        result = (result + (this.heading == null ? 0 : this.heading.hashCode())) * 31;
        result = (result + (this.accuracy == null ? 0 : this.accuracy.hashCode())) * 31;
        Integer num = this.battery;
        return result + (num != null ? num.hashCode() : 0);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReadingDto)) {
            return false;
        }
        ReadingDto readingDto = (ReadingDto) other;
        // Coordinates are compared with Double.compare, so NaN equals NaN and 0.0 differs from
        // -0.0, which agrees with the Double.hashCode values used in hashCode.
        return this.sequence == readingDto.sequence && Equality.areEqual(this.timestamp, readingDto.timestamp) && Double.compare(this.latitude, readingDto.latitude) == 0 && Double.compare(this.longitude, readingDto.longitude) == 0 && Equality.areEqual(this.speed, readingDto.speed) && Equality.areEqual(this.heading, readingDto.heading) && Equality.areEqual(this.accuracy, readingDto.accuracy) && Equality.areEqual(this.battery, readingDto.battery);
    }

    /**
     * Constructor for building readings in code: it checks nothing, so nulls and any coordinate
     * values are stored as given.
     */
    public ReadingDto(long sequence, String timestamp, double latitude, double longitude, Float speed, Float heading, Float accuracy, Integer battery) {
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.heading = heading;
        this.accuracy = accuracy;
        this.battery = battery;
    }

    public ReadingDto(int seen, long sequence, String timestamp, double latitude, double longitude, Float speed, Float heading, Float accuracy, Integer battery) {
        // Mask 255 requires all eight bits. For example, a payload missing only battery gives seen
        // = 127, and 127 & 255 = 127, so the missing-field exception is raised with the
        // descriptor.
        if (255 != (seen & 255)) {
            OpBase.throwMissingFieldException(seen, 255, $serializer.INSTANCE.getDescriptor());
            // throwMissingFieldException never returns
            throw null;
        }
        this.sequence = sequence;
        this.timestamp = timestamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.heading = heading;
        this.accuracy = accuracy;
        this.battery = battery;
    }
}
