/*
 * Carries the camera side's report, and its $serializer converts it to and from the wire with
 * kotlinx.serialization. The descriptor fixes the indexes state 0, message 1, cameras 2 and camera
 * 3. deserialize records each decoded index as a bit and throws a missing-field error unless both
 * required elements arrived. serialize always writes state and cameras, and writes the two
 * optional strings only when they are set or the format asks for defaults. childSerializers,
 * deserialize and serialize all take the cameras list serializer from the lazily built
 * $childSerializers slot, and the constructor's null checks let equals and hashCode call state and
 * cameras directly.
 */
package com.galdadex.telemetry.net;

import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;
import kotlinx.serialization.internal.StringSerializer;

/**
 * The camera side's report sent with each upload (TelemetryRequest's "video"): the stream state
 * by name, an optional message, the cameras that can be chosen and the one in use. state and
 * cameras are required; message and camera are null when absent and left out when null.
 */
public final class VideoReportDto {
    /**
     * Gives the Kotlin-style entry point VideoReportDto.Companion.serializer() to the one shared
     * serializer.
     */
    public static final Companion Companion = new Companion();
    public final String state;
    public final String message;
    /**
     * This may be empty; the constructor rejects only null.
     */
    public final List<CameraDto> cameras;
    public final String camera;
    // The list serializer is built on first use, as the plugin does for collection elements.
    public static final Lazy[] $childSerializers = {null, null,
            LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> BuiltinSerializersKt.ListSerializer(CameraDto.$serializer.INSTANCE)), null};

    public static final class Companion {
        public final KSerializer serializer() {
            return $serializer.INSTANCE;
        }
    }

    public static final class $serializer implements GeneratedSerializer {
        /**
         * INSTANCE is declared above the static block, so the descriptor's owner is already set
         * when the descriptor is built.
         */
        public static final $serializer INSTANCE = new $serializer();
        private static final SerialDescriptor descriptor;
        public static final int $stable = 0;

        static {
            // Bits in seen follow this order: state 1, message 2, cameras 4, camera 8.
            PluginGeneratedSerialDescriptor desc = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.VideoReportDto", INSTANCE, 4);
            // false makes state required, and it is checked through the seen mask in deserialize.
            desc.addElement("state", false);
            desc.addElement("message", true);
            // cameras is required like state; message and camera are marked optional with true.
            desc.addElement("cameras", false);
            desc.addElement("camera", true);
            descriptor = desc;
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            // One nullable String serializer is reused for both optional strings, at indexes 1 and
            // 3.
            KSerializer nullableString = BuiltinSerializersKt.getNullable(StringSerializer.INSTANCE);
            // Index 2 reads the lazy slot; in PUBLICATION mode concurrent first callers may each
            // build a list serializer, but all of them see one stored value.
            return new KSerializer[]{StringSerializer.INSTANCE, nullableString, (KSerializer) $childSerializers[2].getValue(), nullableString};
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
        public final VideoReportDto deserialize(Decoder decoder) {
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            // Starts at 0, and one bit is set per decoded index, so only elements that actually
            // arrived count.
            int seen = 0;
            String state = null;
            String message = null;
            List<CameraDto> cameras = null;
            String camera = null;
            for (int index = input.decodeElementIndex(desc); index != CompositeDecoder.DECODE_DONE; index = input.decodeElementIndex(desc)) {
                switch (index) {
                    case 0:
                        // Decoded as a plain string, without the nullable wrapper used for message
                        // and camera.
                        state = input.decodeStringElement(desc, 0);
                        break;
                    case 1:
                        message = (String) input.decodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, message);
                        break;
                    case 2:
                        // The list uses the non-nullable element call and the same lazy serializer
                        // that serialize writes with.
                        cameras = (List<CameraDto>) input.decodeSerializableElement(desc, 2, (KSerializer) $childSerializers[2].getValue(), cameras);
                        break;
                    case 3:
                        camera = (String) input.decodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, camera);
                        break;
                    default:
                        throw new UnknownFieldException(index);
                }
                // For example, an input holding only state and cameras sets bits 1 and 4, so seen
                // = 5.
                seen |= 1 << index;
            }
            input.endStructure(desc);
            // 5 is the state and cameras bits. If only message and camera arrive, seen = 10 and 10
            // & 5 = 0, so it throws; with all four, 15 & 5 = 5 passes, because optional bits never
            // matter.
            if ((seen & 5) != 5) {
                PluginExceptionsKt.throwMissingFieldException(seen, 5, desc);
            }
            // Optional strings that did not arrive stay null.
            return new VideoReportDto(state, message, cameras, camera);
        }

        public final void serialize(Encoder encoder, VideoReportDto value) {
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            // Required elements are written unconditionally; a null state or cameras cannot reach
            // here because the constructor rejects it.
            output.encodeStringElement(desc, 0, value.state);
            // Only null is left out, so a non-null message is written even if it is blank.
            if (output.shouldEncodeElementDefault(desc, 1) || value.message != null) {
                output.encodeNullableSerializableElement(desc, 1, StringSerializer.INSTANCE, value.message);
            }
            // Uses the same lazy list serializer that deserialize reads with.
            output.encodeSerializableElement(desc, 2, (KSerializer) $childSerializers[2].getValue(), value.cameras);
            if (output.shouldEncodeElementDefault(desc, 3) || value.camera != null) {
                output.encodeNullableSerializableElement(desc, 3, StringSerializer.INSTANCE, value.camera);
            }
            output.endStructure(desc);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            // This is the untyped interface entry point; any value that is not a VideoReportDto
            // fails the cast.
            serialize(encoder, (VideoReportDto) value);
        }
    }

    public VideoReportDto(String state, String message, List<CameraDto> cameras, String camera) {
        // state and cameras are required on the wire, so a null fails here rather than in the encoder.
        this.state = Objects.requireNonNull(state, "state");
        this.message = message;
        // The message names the field so a failing caller can see which required part was null.
        this.cameras = Objects.requireNonNull(cameras, "cameras");
        this.camera = camera;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VideoReportDto)) {
            return false;
        }
        VideoReportDto that = (VideoReportDto) other;
        // state and cameras are compared directly because they are never null; list equality is
        // element by element, in order.
        return state.equals(that.state) && Objects.equals(message, that.message) && cameras.equals(that.cameras) && Objects.equals(camera, that.camera);
    }

    @Override
    public final int hashCode() {
        // For example, with state "A" (hash 65), an empty list (hash 1) and both optional strings
        // null, the hash is ((65*31)*31 + 1)*31 = 1936446.
        int hash = state.hashCode() * 31 + (message == null ? 0 : message.hashCode());
        hash = hash * 31 + cameras.hashCode();
        return hash * 31 + (camera == null ? 0 : camera.hashCode());
    }

    @Override
    public final String toString() {
        // The cameras list prints through its own toString, and null optional strings print as
        // null.
        return "VideoReportDto(state=" + state + ", message=" + message + ", cameras=" + cameras + ", camera=" + camera + ")";
    }
}
