package unnamed;

import com.serenegiant.usb.IFrameCallback;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import android.os.SystemClock;

import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;

/** Hands each NV21 frame of a USB camera to WebRTC as a VideoFrame. */
public final class FrameCallbackAdapter implements IFrameCallback {
    private final UsbVideoCapturer owner;
    private final UsbVideoFormat plane;

    public FrameCallbackAdapter(UsbVideoCapturer owner, UsbVideoFormat plane) {
        this.owner = owner;
        this.plane = plane;
    }

    /** The library reuses the buffer after this returns, so the bytes are copied first. */
    @Override
    public void onFrame(ByteBuffer frame) {
        byte[] data = new byte[frame.remaining()];
        frame.get(data);
        long timestampNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
        VideoFrame videoFrame = new VideoFrame(new NV21Buffer(data, plane.width, plane.height, null), 0, timestampNs);
        owner.onFrame(videoFrame);
        videoFrame.release();
    }
}
