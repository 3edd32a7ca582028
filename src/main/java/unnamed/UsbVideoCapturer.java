package unnamed;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

/**
 * A WebRTC capturer for one UVC camera. startCapture asks for the USB permission and the
 * UsbCameraConnectListener opens the camera once the device is open; every failure ends the
 * stream through the CallbackAdapter.
 */
public final class UsbVideoCapturer implements VideoCapturer {
    /** Time the user has to answer the USB permission dialog. */
    private static final long OPEN_TIMEOUT_MS = 10_000L;

    public final UsbDevice device;
    /** Main-thread handler; the USB monitor calls its listener on the main thread too. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable openTimeout = () -> fail("USB camera didn't open");
    public volatile boolean running;
    public UVCCamera camera;
    public CapturerObserver observer;
    private final CallbackAdapter callback;
    private Context context;
    private USBMonitor monitor;
    private boolean frameSeen;

    public UsbVideoCapturer(UsbDevice device, CallbackAdapter callback) {
        this.device = device;
        this.callback = callback;
    }

    @Override
    public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
        this.context = context;
        this.observer = observer;
    }

    @Override
    public synchronized void startCapture(int width, int height, int frameRate) {
        running = true;
        frameSeen = false;
        monitor = new USBMonitor(context, new UsbCameraConnectListener(this, width, height, frameRate));
        monitor.register();
        monitor.requestPermission(device);
        handler.postDelayed(openTimeout, OPEN_TIMEOUT_MS);
    }

    /** Safe to call more than once; the observer hears of the stop only once. */
    @Override
    public synchronized void stopCapture() {
        boolean wasRunning = running;
        running = false;
        handler.removeCallbacks(openTimeout);
        UVCCamera cam = camera;
        camera = null;
        if (cam != null) {
            try {
                cam.stopPreview();
            } finally {
                cam.destroy();
            }
        }
        if (monitor != null) {
            monitor.unregister();
            monitor.destroy();
            monitor = null;
        }
        if (wasRunning) {
            observer.onCapturerStopped();
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int frameRate) {
        stopCapture();
        startCapture(width, height, frameRate);
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    /** Ends the stream with this message and lets the camera go. */
    public void fail(String message) {
        callback.failed(message);
        stopCapture();
    }

    /** The first frame is what counts as "started" for the stream. */
    void onFrame(VideoFrame frame) {
        if (!running) {
            return;
        }
        observer.onFrameCaptured(frame);
        if (!frameSeen) {
            frameSeen = true;
            callback.started();
        }
    }
}
