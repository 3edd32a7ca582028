/*
 * Reacts to USB monitor events for the one camera held in owner.device and ignores other devices
 * by comparing device names. Refused permission, detaching and open errors all end in owner.fail
 * with a message. Opening the device cancels owner's open timeout. Then, while owner is running
 * and has no camera yet, it opens a UVC camera, picks a format and frame rate, starts a preview
 * that feeds frames through FrameCallbackAdapter, and tells owner's WebRTC observer that capture
 * has begun.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.os.Handler;

import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.serenegiant.usb.UVCParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.webrtc.CapturerObserver;

public final class UsbCameraConnectListener implements USBMonitor.OnDeviceConnectListener {
    public final UsbVideoCapturer owner;
    public final int width;
    public final int height;
    /**
     * Upper bound on frames per second when choosing a rate; it is also kept when the chosen
     * format lists no rates.
     */
    public final int maxFrameRate;

    public UsbCameraConnectListener(UsbVideoCapturer owner, int width, int height, int maxFrameRate) {
        this.owner = owner;
        this.width = width;
        this.height = height;
        this.maxFrameRate = maxFrameRate;
    }

    /** Nothing happens until the device is opened. */
    @Override
    public final void onAttach(UsbDevice device) {
    }

    /** Permission for the device was refused. */
    @Override
    public final void onCancel(UsbDevice device) {
        if (!Intrinsics.areEqual(device.getDeviceName(), owner.device.getDeviceName())) {
            return;
        }

        owner.fail("Allow GaldaDex to use the USB camera on the phone");
    }

    @Override
    public final void onDetach(UsbDevice device) {
        if (!Intrinsics.areEqual(device.getDeviceName(), owner.device.getDeviceName())) {
            return;
        }

        owner.fail("USB camera unplugged");
    }

    @Override
    public final void onDeviceClose(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
    }

    @Override
    public final void onDeviceOpen(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
        if (!Intrinsics.areEqual(device.getDeviceName(), owner.device.getDeviceName())) {
            return;
        }
        int frameRate = maxFrameRate;
        Handler handler = owner.handler;
        // The timeout is cancelled for every open of this device, even when no camera is created
        // below.
        handler.removeCallbacks(owner.openTimeout);
        // A repeated open while a camera is already set, or after owner stops running, does
        // nothing more.
        if (owner.running && owner.camera == null) {
            final UVCCamera cam = new UVCCamera(new UVCParam());
            final int result = cam.open(ctrlBlock);
            if (result != 0) {
                // Release the camera that failed to open before reporting it.
                try {
                    cam.destroy();
                } catch (Throwable e) {
                    // Ignored: the failure is reported below.
                }
                owner.fail("USB camera didn't open (" + result + ")");
                return;
            }

            // The owner holds the camera from here on, before any format is chosen.
            owner.camera = cam;

            final List<Size> supportedSizes = cam.getSupportedSizeList();
            // One UsbVideoFormat per supported size: type 7 marks it preferred, and a null fps
            // list becomes an empty one.
            ArrayList<UsbVideoFormat> formats = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(supportedSizes, 10));
            for (Size size : supportedSizes) {
                List fpsList = size.fpsList;
                formats.add(new UsbVideoFormat(size.type == 7, size.width, size.height,
                        fpsList == null ? Collections.emptyList() : fpsList));
            }

            ArrayList<UsbVideoFormat> preferredFormats = new ArrayList<>();
            for (UsbVideoFormat format : formats) {
                if (format.preferred) {
                    preferredFormats.add(format);
                }
            }
            // Preferred formats compete alone when at least one exists; otherwise every format
            // competes.
            ArrayList<UsbVideoFormat> candidates = !preferredFormats.isEmpty() ? preferredFormats : formats;

            // The pixel count closest to the requested size wins; ties go to the larger format.
            final long targetArea = (long) width * height;
            UsbVideoFormat chosen = null;
            Iterator<UsbVideoFormat> candidateIterator = candidates.iterator();
            if (candidateIterator.hasNext()) {
                chosen = candidateIterator.next();
                while (candidateIterator.hasNext()) {
                    UsbVideoFormat next = candidateIterator.next();
                    // A positive order means next is closer. Example with a 1280×720 target
                    // (921600 pixels): 1920×1080 is 1152000 off and 640×480 is 614400 off, so
                    // 640×480 is chosen.
                    int order = Long.valueOf(Math.abs((long) chosen.width * chosen.height - targetArea))
                            .compareTo(Math.abs((long) next.width * next.height - targetArea));
                    if (order == 0) {
                        // Equal distances compare areas the other way round, so order is positive
                        // when next is larger.
                        order = Long.valueOf((long) next.width * next.height)
                                .compareTo((long) chosen.width * chosen.height);
                    }
                    if (order > 0) {
                        chosen = next;
                    }
                }
            }

            Pair selection;
            // Only an empty candidate list leaves chosen null, which happens when the camera
            // reports no sizes.
            if (chosen == null) {
                selection = null;
            } else {
                // Highest frame rate within the limit, else the list's fallback entry.
                Iterable frameRates = chosen.frameRates;
                ArrayList allowed = new ArrayList<>();
                for (Object rate : frameRates) {
                    // Example with maxFrameRate 30 and rates 15, 30, 60: 15 and 30 pass and 30 is
                    // used; with maxFrameRate 10 none pass and 15 is used.
                    if (((Number) rate).intValue() <= frameRate) {
                        allowed.add(rate);
                    }
                }
                Iterator allowedIterator = allowed.iterator();
                Comparable highest;
                if (!allowedIterator.hasNext()) {
                    highest = null;
                } else {
                    highest = (Comparable) allowedIterator.next();
                    while (allowedIterator.hasNext()) {
                        Comparable candidate = (Comparable) allowedIterator.next();
                        if (highest.compareTo(candidate) < 0) {
                            highest = candidate;
                        }
                    }
                }
                // The cast relies on the fps lists holding Integer values.
                Integer bestRate = (Integer) highest;
                if (bestRate != null) {
                    frameRate = bestRate;
                } else {
                    // When no rate fits, the lowest one is used; if that is null
                    // too, maxFrameRate is kept.
                    Integer fallbackRate = (Integer) CollectionsKt.minOrNull((Iterable<Integer>) frameRates);
                    if (fallbackRate != null) {
                        frameRate = fallbackRate;
                    }
                }
                selection = new Pair(chosen, Integer.valueOf(frameRate));
            }
            if (selection == null) {
                owner.fail("The USB camera offers no video");
                return;
            }

            final UsbVideoFormat plane = (UsbVideoFormat) selection.getFirst();
            final int fps = ((Number) selection.getSecond()).intValue();
            try {
                // The format code sent to the camera follows the preferred flag, which matches the
                // type 7 test used when the formats were built.
                final int formatType = plane.preferred ? 7 : 5;
                cam.setPreviewSize(plane.width, plane.height, formatType, fps);
            } catch (IllegalArgumentException e) {
                // A size the camera rejects is reported with its dimensions, for example 1280×720.
                owner.fail("The USB camera refused " + plane.width + "\u00d7" + plane.height);
                return;
            }

            cam.setFrameCallback(new FrameCallbackAdapter(owner, plane), 3);
            cam.startPreview();

            CapturerObserver observer = owner.observer;
            // The observer is told only after the preview has started.
            observer.onCapturerStarted(true);
        }
    }

    /** The device could not be opened. */
    @Override
    public final void onError(UsbDevice device, USBMonitor.USBException e) {
        if (!Intrinsics.areEqual(device.getDeviceName(), owner.device.getDeviceName())) {
            return;
        }

        owner.fail("USB camera didn't open");
    }
}
