/*
 * Zero-argument check that reads a packed size and returns true unless its masked value equals a
 * fixed constant.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class SpecifiedSizeCheck implements Function0<Object> {
    public final PackedSizeSource size;
    public final byte mode;

    public SpecifiedSizeCheck(PackedSizeSource size, byte mode) {
        this.mode = mode;
        this.size = size;
    }

    @Override
    public final Object invoke() {
        // Every mode value runs the same test.
        switch (this.mode) {
            case 0:
                return (this.size.packedSize() & 9223372034707292159L) != 9205357640488583168L;
            default:
                return (this.size.packedSize() & 9223372034707292159L) != 9205357640488583168L;
        }
    }
}
