/* Stand-in for com.serenegiant.usb.UVCCamera of com.herohan:UVCAndroid, whose real classes load libuvc/libusb/jpeg-turbo
 * natives (Android only). Only the members the app calls; a camera that offers MJPEG 1280x720 and 640x480 and YUY2 640x480, and while previewing sends a mid-grey NV21 frame at the chosen size and rate to the frame callback. */
package com.serenegiant.usb;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UVCCamera {
    private static final List<Size> SIZES = Arrays.asList(
            new Size(7, 1280, 720, 30, Arrays.asList(30, 15)),
            new Size(7, 640, 480, 30, Arrays.asList(30, 15)),
            new Size(5, 640, 480, 30, Arrays.asList(30, 15, 5)));

    private USBMonitor.UsbControlBlock ctrlBlock;
    private Size previewSize;
    private IFrameCallback frameCallback;
    private Thread previewThread;

    public UVCCamera(UVCParam param) {
    }

    /** 0 on success; -1 without a control block, as when the real open fails. */
    public synchronized int open(USBMonitor.UsbControlBlock ctrlBlock) {
        if (ctrlBlock == null) {
            return -1;
        }
        this.ctrlBlock = ctrlBlock;
        return 0;
    }

    public List<Size> getSupportedSizeList() {
        List<Size> list = new ArrayList<>();
        if (ctrlBlock != null) {
            for (Size size : SIZES) {
                list.add(new Size(size.type, size.width, size.height, size.fps, new ArrayList<>(size.fpsList)));
            }
        }
        return list;
    }

    public synchronized void setPreviewSize(int width, int height, int frameType, int fps) {
        for (Size size : SIZES) {
            if (size.width == width && size.height == height && size.type == frameType && size.fpsList.contains(fps)) {
                previewSize = new Size(frameType, width, height, fps, size.fpsList);
                return;
            }
        }
        throw new IllegalArgumentException("invalid preview size");
    }

    public synchronized Size getPreviewSize() {
        return previewSize;
    }

    public synchronized void setFrameCallback(IFrameCallback callback, int pixelFormat) {
        this.frameCallback = callback;
    }

    public synchronized void startPreview() {
        if (ctrlBlock == null || previewThread != null) {
            return;
        }
        Size size = previewSize != null ? previewSize : SIZES.get(0);
        IFrameCallback callback = frameCallback;
        byte[] grey = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(grey, (byte) 128);
        previewThread = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    if (callback != null) {
                        callback.onFrame(ByteBuffer.wrap(grey).asReadOnlyBuffer());
                    }
                    Thread.sleep(1000L / size.fps);
                }
            } catch (InterruptedException e) {
                // stopPreview
            }
        }, "UVCPreview");
        previewThread.setDaemon(true);
        previewThread.start();
    }

    public void stopPreview() {
        Thread thread;
        synchronized (this) {
            thread = previewThread;
            previewThread = null;
        }
        if (thread != null) {
            thread.interrupt();
            if (thread != Thread.currentThread()) {
                try {
                    thread.join(1000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void destroy() {
        stopPreview();
        synchronized (this) {
            ctrlBlock = null;
            frameCallback = null;
        }
    }
}
