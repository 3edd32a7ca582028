package unnamed;

import java.util.List;

/** One frame size a USB camera offers, with the frame rates it allows at that size. */
public final class UsbVideoFormat {
    /** MJPEG sizes are preferred: they reach higher rates over the USB bandwidth. */
    public final boolean preferred;
    public final int width;
    public final int height;
    public final List<Integer> frameRates;

    public UsbVideoFormat(boolean preferred, int width, int height, List<Integer> frameRates) {
        this.preferred = preferred;
        this.width = width;
        this.height = height;
        this.frameRates = frameRates;
    }
}
