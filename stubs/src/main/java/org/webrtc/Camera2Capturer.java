/* Stand-in for org.webrtc.Camera2Capturer of io.github.webrtc-sdk:android 125.6422.06.1, whose real classes need the native
 * libjingle_peerconnection_so (Android only). Only the members the app calls; no frames: starting opens the camera id only if CameraManager lists it, then reports the start (or the error) on its own camera thread. */
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Camera2Capturer implements CameraVideoCapturer {
    private final Context context;
    private final String cameraName;
    private final CameraEventsHandler eventsHandler;
    private final ExecutorService cameraThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "CameraThread");
        thread.setDaemon(true);
        return thread;
    });
    private CapturerObserver capturerObserver;
    private boolean running;

    public Camera2Capturer(Context context, String cameraName, CameraEventsHandler eventsHandler) {
        this.context = context;
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        cameraThread.execute(() -> {
            eventsHandler.onCameraOpening(cameraName);
            if (!cameraListed()) {
                capturerObserver.onCapturerStarted(false);
                eventsHandler.onCameraError("Failed to open camera: unknown camera id " + cameraName);
                return;
            }
            running = true;
            capturerObserver.onCapturerStarted(true);
            eventsHandler.onFirstFrameAvailable();
        });
    }

    @Override
    public void stopCapture() {
        cameraThread.execute(() -> {
            if (running) {
                running = false;
                capturerObserver.onCapturerStopped();
                eventsHandler.onCameraClosed();
            }
        });
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        stopCapture();
        startCapture(width, height, framerate);
    }

    @Override
    public void dispose() {
        stopCapture();
        cameraThread.shutdown();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    private boolean cameraListed() {
        try {
            CameraManager manager = context.getSystemService(CameraManager.class);
            return manager != null && Arrays.asList(manager.getCameraIdList()).contains(cameraName);
        } catch (Exception e) {
            return false;
        }
    }
}
