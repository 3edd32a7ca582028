/*
 * Describes a video streaming command, with a WHIP URL, token, frame size, frame rate, bitrate cap
 * and optional camera, and converts it to and from kotlinx.serialization encoders and decoders.
 * The $serializer singleton lists seven elements, with the first six required and camera optional,
 * and decoding reads them into locals while setting one mask bit per element (1 through 64). The
 * mask-taking constructor checks that all six required bits (mask 63) are present and keeps camera
 * only when bit 64 is set. Encoding always writes the six required elements and writes camera when
 * it is non-null or when the encoder asks for default values.
 */
package com.galdadex.telemetry.net;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import unnamed.Equality;
import unnamed.GeneratedSerializer;
import unnamed.IntSerializer;
import unnamed.MathUtils;
import unnamed.OpBase;
import unnamed.PluginGeneratedSerialDescriptor;
import unnamed.SerializableMarker;
import unnamed.SerializerConstants;
import unnamed.SerializerFactory;
import unnamed.StringSerializer;
import unnamed.StructDecoder;
import unnamed.StructEncoder;
import unnamed.UnknownFieldException;

public final class VideoCommandDto {
    public static final Companion Companion = new Companion();
    /**
     * Optional element; null when the command named no camera.
     */
    public final String camera;
    /**
     * Frame rate as decoded; no range is checked anywhere in this class.
     */
    public final int fps;
    public final int height;
    /**
     * Bitrate cap as decoded; its unit is not interpreted here.
     */
    public final int maxBitrate;
    public final String token;
    /**
     * Required; hashCode calls whipUrl.hashCode() directly, so it must be non-null.
     */
    public final String whipUrl;
    public final int width;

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
            // Seven elements, indexed 0 to 6 in the order added below; those indices become mask
            // bits 1, 2, 4, 8, 16, 32 and 64.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.galdadex.telemetry.net.VideoCommandDto", instance, 7);
            pluginGeneratedSerialDescriptor.addElement("whip_url", false);
            pluginGeneratedSerialDescriptor.addElement("token", false);
            pluginGeneratedSerialDescriptor.addElement("width", false);
            pluginGeneratedSerialDescriptor.addElement("height", false);
            pluginGeneratedSerialDescriptor.addElement("fps", false);
            pluginGeneratedSerialDescriptor.addElement("max_bitrate", false);
            // Only camera is optional, which is why the constructor's required mask stops at 63.
            pluginGeneratedSerialDescriptor.addElement("camera", true);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // The same StringSerializer instance serves whip_url and token and is wrapped as
            // nullable for camera; no element here needs a lazily built serializer.
            return new KSerializer[]{stringSerializer, stringSerializer, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, IntSerializer.INSTANCE, SerializerFactory.nullable(stringSerializer)};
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
        public final VideoCommandDto deserialize(Decoder decoder) {
            SerialDescriptor serialDescriptor = descriptor;
            StructDecoder structDecoder = new StructDecoder(decoder.beginStructure(serialDescriptor));
            // These placeholders (null and 0) reach the constructor only when an element is
            // missing, and a missing required element makes the mask check fail.
            String whipUrl = null;
            boolean running = true;
            int seen = 0;
            int width = 0;
            int height = 0;
            int fps = 0;
            int maxBitrate = 0;
            String token = null;
            String camera = null;
            while (running) {
                int index = structDecoder.decodeElementIndex(serialDescriptor);
                // Cases 0 to 5 use primitive string and int reads, and only camera at 6 goes
                // through a nullable serializer; -1 ends the loop.
                switch (index) {
                    case -1:
                        running = false;
                        break;
                    case 0:
                        whipUrl = structDecoder.decodeStringElement(serialDescriptor, 0);
                        seen |= 1;
                        break;
                    case 1:
                        token = structDecoder.decodeStringElement(serialDescriptor, 1);
                        seen |= 2;
                        break;
                    case 2:
                        width = structDecoder.decodeIntElement(serialDescriptor, 2);
                        seen |= 4;
                        break;
                    case 3:
                        height = structDecoder.decodeIntElement(serialDescriptor, 3);
                        seen |= 8;
                        break;
                    case 4:
                        fps = structDecoder.decodeIntElement(serialDescriptor, 4);
                        seen |= 16;
                        break;
                    case 5:
                        maxBitrate = structDecoder.decodeIntElement(serialDescriptor, 5);
                        seen |= 32;
                        break;
                    case 6:
                        camera = (String) structDecoder.decodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, camera);
                        seen |= 64;
                        break;
                    default:
                        // Any index above 6 fails decoding.
                        throw new UnknownFieldException(index);
                }
            }
            structDecoder.endStructure(serialDescriptor);
            // The constructor takes the four ints before the strings, unlike the descriptor order,
            // so arguments must be matched by name and not by index.
            return new VideoCommandDto(seen, width, height, fps, maxBitrate, whipUrl, token, camera);
        }

        public final void serialize(Encoder encoder, VideoCommandDto videoCommandDto) {
            SerialDescriptor serialDescriptor = descriptor;
            StructEncoder structEncoder = new StructEncoder(encoder.beginStructure(serialDescriptor));
            String whipUrl = videoCommandDto.whipUrl;
            String camera = videoCommandDto.camera;
            // Both strings are written without a null check, since they are required elements.
            structEncoder.encodeStringElement(serialDescriptor, 0, whipUrl);
            structEncoder.encodeStringElement(serialDescriptor, 1, videoCommandDto.token);
            int width = videoCommandDto.width;
            // Each int element is written in two steps: encodeElement selects the index, then
            // encodeInt writes the value for it.
            structEncoder.encodeElement(serialDescriptor, 2);
            structEncoder.encodeInt(width);
            int height = videoCommandDto.height;
            structEncoder.encodeElement(serialDescriptor, 3);
            structEncoder.encodeInt(height);
            int fps = videoCommandDto.fps;
            structEncoder.encodeElement(serialDescriptor, 4);
            structEncoder.encodeInt(fps);
            int maxBitrate = videoCommandDto.maxBitrate;
            structEncoder.encodeElement(serialDescriptor, 5);
            structEncoder.encodeInt(maxBitrate);
            // A null camera is written as an explicit null only if shouldEncodeElementDefault
            // returns true; otherwise it is omitted.
            if ((structEncoder.shouldEncodeElementDefault(serialDescriptor, 6)) || camera != null) {
                structEncoder.encodeNullableSerializableElement(serialDescriptor, 6, StringSerializer.INSTANCE, camera);
            }
            structEncoder.endStructure(serialDescriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object obj) {
            serialize(encoder, (VideoCommandDto) obj);
        }
    }

    // Used by the serializer; seen has one bit for each element that was decoded.
    public VideoCommandDto(int seen, int width, int height, int fps, int maxBitrate, String whipUrl, String token, String camera) {
        // 63 covers bits 1 to 32, the six required elements; for example, input without height
        // gives seen = 127 - 8 = 119, and 119 & 63 = 55, so the check fails.
        if (63 != (seen & 63)) {
            OpBase.checkMissingFields(seen, 63, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.whipUrl = whipUrl;
        this.token = token;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.maxBitrate = maxBitrate;
        // Camera is taken from the argument only when bit 64 is set, and is null otherwise.
        if ((seen & 64) == 0) {
            this.camera = null;
        } else {
            this.camera = camera;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoCommandDto)) {
            return false;
        }
        VideoCommandDto videoCommandDto = (VideoCommandDto) obj;
        if (!Equality.areEqual(this.whipUrl, videoCommandDto.whipUrl)) {
            return false;
        }
        if (!Equality.areEqual(this.token, videoCommandDto.token)) {
            return false;
        }
        if (this.width != videoCommandDto.width) {
            return false;
        }
        if (this.height != videoCommandDto.height) {
            return false;
        }
        if (this.fps != videoCommandDto.fps) {
            return false;
        }
        if (this.maxBitrate != videoCommandDto.maxBitrate) {
            return false;
        }
        if (!Equality.areEqual(this.camera, videoCommandDto.camera)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash starts from whipUrl and passes the running value, each remaining required field
        // in order and 31 to MathUtils helpers; the camera hash is added last, with 0 when camera
        // is null.
        int hash = this.whipUrl.hashCode() * 31;
        int tokenHash = MathUtils.addStringHash(this.token, hash, 31);
        int widthHash = MathUtils.addIntHash(this.width, tokenHash, 31);
        int heightHash = MathUtils.addIntHash(this.height, widthHash, 31);
        int fpsHash = MathUtils.addIntHash(this.fps, heightHash, 31);
        int bitrateHash = MathUtils.addIntHash(this.maxBitrate, fpsHash, 31);
        String camera = this.camera;
        return bitrateHash + (camera == null ? 0 : camera.hashCode());
    }

    @Override
    public final String toString() {
        // Fields are printed in descriptor order, and the camera value and the closing parenthesis
        // go through MathUtils.appendAndClose.
        return MathUtils.appendAndClose(new StringBuilder("VideoCommandDto(whipUrl=").append(this.whipUrl).append(", token=").append(this.token)
                .append(", width=").append(this.width).append(", height=").append(this.height).append(", fps=").append(this.fps)
                .append(", maxBitrate=").append(this.maxBitrate).append(", camera="), this.camera, ")");
    }
}
