/*
 * Serves three jobs from one Context: load runs an InitTask for an EmojiCompat metadata callback
 * on a one-thread executor, getCameraList builds the labelled camera choices, and createTypeface
 * loads a font and applies its variation axes. getCameraList reads camera2 ids by lens facing and
 * keeps the first back and the first front camera. If any external camera2 camera exists, those
 * cameras become the USB entries; otherwise the video-class devices from getUsbDevices are
 * labelled and paired with ids from UsbCameraIds.toIds. createTypeface reuses one Paint per thread
 * from PaintCache to derive the varied typeface. The char constructor keeps the given Context,
 * while the byte constructor keeps its application context.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class CameraTypefaceInitializer implements Initializer {
    /**
     * Used for every system-service lookup, font load and configuration read; which Context it
     * holds depends on the constructor that was called.
     */
    public final Context context;

    public CameraTypefaceInitializer(Context context, char c) {
        this.context = context;
    }

    public CameraTypefaceInitializer(Context context, byte b) {
        switch (b) {
            case 2:
                this.context = context.getApplicationContext();
                return;
            default:
                this.context = context.getApplicationContext();
                return;
        }
    }

    @Override
    public void load(androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback callback) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        LinkedBlockingDeque workingQueue = new LinkedBlockingDeque();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Core size 0, at most 1 thread and an unbounded deque: execute still starts one worker
        // when none is running, so tasks run one at a time and the thread ends after 15 idle
        // seconds.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, timeUnit, workingQueue, threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The task gets the executor as well as the callback; load returns at once and the work
        // runs on the pool thread.
        threadPoolExecutor.execute(new InitTask(this, callback, threadPoolExecutor, (byte) 6));
    }

    public List<CameraRequest> getCameraList() {
        LensFacing frontFacing = LensFacing.Front;
        LensFacing backFacing = LensFacing.Back;
        LensFacing externalFacing = LensFacing.External;
        Iterable cameras;
        try {
            // Any exception from here on, including one from getCameraIdList or
            // getCameraCharacteristics, is caught below and replaces the whole camera2 list with
            // an empty one, so USB devices can still be listed.
            CameraManager cameraManager = (CameraManager) this.context.getSystemService(CameraManager.class);
            String[] cameraIds = null;
            if (cameraManager != null) {
                cameraIds = cameraManager.getCameraIdList();
            }
            // A null manager leaves the id array empty, so the loop below never dereferences
            // cameraManager.
            if (cameraIds == null) {
                cameraIds = new String[0];
            }
            ArrayList cameraList = new ArrayList();
            cameras = cameraList;
            for (String str : cameraIds) {
                // Cameras with a null or other LENS_FACING value are skipped.
                Integer lensFacing = cameraManager.getCameraCharacteristics(str).get(CameraCharacteristics.LENS_FACING);
                CameraInfo cameraInfo = null;
                if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    cameraInfo = new CameraInfo(Objects.requireNonNull(str), backFacing);
                } else if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraInfo = new CameraInfo(Objects.requireNonNull(str), frontFacing);
                } else if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_EXTERNAL) {
                    cameraInfo = new CameraInfo(Objects.requireNonNull(str), externalFacing);
                }
                if (cameraInfo != null) {
                    cameraList.add(cameraInfo);
                }
            }
        } catch (Exception e) {
            cameras = Collections.emptyList();
        }
        // Read before the branch below, but usbList is used only when no external camera2 camera
        // is found.
        Iterable<UsbDevice> usbDevices = getUsbDevices();
        // collectionSizeOrDefault uses the collection's size as the initial capacity, or 10 for an
        // Iterable that is not a Collection.
        ArrayList<UsbDeviceInfo> usbList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(usbDevices, 10));
        for (UsbDevice usbDevice : usbDevices) {
            int vendorId = usbDevice.getVendorId();
            int productId = usbDevice.getProductId();
            String productName = usbDevice.getProductName();
            // productName may be null; it is cleaned and checked only when the label is built.
            usbList.add(new UsbDeviceInfo(productName, vendorId, productId));
        }
        CameraInfo cameraInfo = null;
        CameraRequest cameraBack = null;
        // Takes the first back-facing camera2 camera in the manager's id order; any other back
        // cameras are not offered.
        Iterator iterator = cameras.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                cameraInfo = null;
                break;
            }
            CameraInfo backCandidate = (CameraInfo) iterator.next();
            if (backCandidate.facing == backFacing) {
                cameraInfo = backCandidate;
                break;
            }
        }
        if (cameraInfo != null) {
            // camera2 entries get a "camera2:" prefix on their id; the USB entries below use the
            // ids from UsbCameraIds as they are.
            cameraBack = new CameraRequest("camera2:" + cameraInfo.cameraId, backFacing, "Back camera");
        }
        CameraInfo frontInfo = null;
        CameraRequest cameraFront = null;
        Iterator frontIterator = cameras.iterator();
        while (true) {
            if (!frontIterator.hasNext()) {
                frontInfo = null;
                break;
            }
            CameraInfo frontCandidate = (CameraInfo) frontIterator.next();
            if (frontCandidate.facing == frontFacing) {
                frontInfo = frontCandidate;
                break;
            }
        }
        if (frontInfo != null) {
            cameraFront = new CameraRequest("camera2:" + frontInfo.cameraId, frontFacing, "Front camera");
        }
        // External camera2 cameras take priority: if at least one exists, the UsbManager devices
        // are not offered at all.
        ArrayList externalCameras = new ArrayList();
        Iterator externalIterator = cameras.iterator();
        while (externalIterator.hasNext()) {
            Object next = externalIterator.next();
            if (((CameraInfo) next).facing == externalFacing) {
                externalCameras.add(next);
            }
        }
        if (!externalCameras.isEmpty()) {
            ArrayList externalRequests = new ArrayList(CollectionsKt.collectionSizeOrDefault(externalCameras, 10));
            int position = 0;
            for (Object external : externalCameras) {
                // position can only go negative if the counter wraps past Integer.MAX_VALUE, which
                // throwIndexOverflow reports.
                if (position >= 0) {
                    CameraInfo externalInfo = (CameraInfo) external;
                    position = position + 1;
                    // Example: three external cameras get "USB camera", then MathUtils.numbered(2,
                    // "USB camera ") and numbered(3, "USB camera "); only the first gets the plain
                    // label.
                    externalRequests.add(new CameraRequest("camera2:" + externalInfo.cameraId, externalFacing, position == 1 ? "USB camera" : MathUtils.numbered(position, "USB camera ")));
                } else {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
            }
            // Result order is back, then front, each dropped by listOfNotNull when absent, then
            // the external entries; a phone with one back camera and one external camera gives two
            // entries.
            return CollectionsKt.plus((Collection<CameraRequest>) CollectionsKt.listOfNotNull(new CameraRequest[]{cameraBack, cameraFront}), (Iterable<CameraRequest>) externalRequests);
        }

        // zip pairs devices with ids by position and stops at the shorter list, so a device left
        // without an id is dropped.
        List pairs = CollectionsKt.zip(usbList, UsbCameraIds.toIds(usbList));
        ArrayList usbRequests = new ArrayList(CollectionsKt.collectionSizeOrDefault(pairs, 10));
        int index = 0;
        for (Object entry : pairs) {
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            index = index + 1;
            Pair usbCamera = (Pair) entry;
            UsbDeviceInfo device = (UsbDeviceInfo) usbCamera.getFirst();
            String cameraId = (String) usbCamera.getSecond();

            // A null product name is treated as empty and so ends up with an unnamed label.
            String str = device.productName;
            CharSequence trimmed = "";
            if (str == null) {
                str = "";
            }
            // Each run of control characters and whitespace becomes one space, and trim then
            // removes the ends; for example " HD\tCam\n" becomes "HD Cam".
            Pattern spaceRegex = Pattern.compile("[\\p{Cntrl}\\s]+");
            spaceRegex.getClass();
            String name = spaceRegex.matcher(str).replaceAll(" ");
            name.getClass();
            String string = StringsKt.trim((CharSequence) name).toString();
            // A name that is empty after cleaning counts as unnamed; a name over 33 characters is
            // cut.
            if (string.length() == 0) {
                string = null;
            } else if (string.length() > 33) {
                // Example: a 40-character name whose 33rd character is a space keeps its first 32
                // characters and gets "…" appended. Because the string was trimmed, its first
                // character is not whitespace, so the backward scan always stops on a character.
                String take33 = StringsKt.take(string, 33);
                // drop trailing whitespace before appending the ellipsis
                int last = take33.length() - 1;
                if (last >= 0) {
                    while (true) {
                        int previous = last - 1;
                        if (!CharsKt.isWhitespace(take33.charAt(last))) {
                            last++;
                            trimmed = take33.subSequence(0, last);
                            break;
                        }
                        if (previous < 0) {
                            break;
                        }
                        last = previous;
                    }
                }
                string = trimmed.toString() + "\u2026";
            }
            String label;
            // A cleaned name is used when there is one. Otherwise the first device in the list is
            // "USB camera" and a later unnamed one is numbered by its position; an unnamed second
            // device gets MathUtils.numbered(2, ...) even when the first device had a name.
            if (string != null) {
                label = MathUtils.wrap("USB camera (", string, ")");
            } else if (index == 1) {
                label = "USB camera";
            } else {
                label = MathUtils.numbered(index, "USB camera ");
            }

            // Every USB entry is marked External, the same as external camera2 cameras.
            usbRequests.add(new CameraRequest(cameraId, externalFacing, label));
        }
        return CollectionsKt.plus((Collection<CameraRequest>) CollectionsKt.listOfNotNull(new CameraRequest[]{cameraBack, cameraFront}), (Iterable<CameraRequest>) usbRequests);
    }

    /**
     * Returns null when the request is null or FontLoader gives no typeface; when the request has
     * no axes, the loaded typeface is returned unchanged.
     */
    public Typeface createTypeface(FontRequest request) {
        Typeface typeface = null;
        if (request instanceof FontRequest) {
            Context context = this.context;
            Typeface loadedTypeface = FontLoader.load(request, context);
            List list = request.settings.axes;
            if (loadedTypeface != null) {
                if (list.isEmpty()) {
                    typeface = loadedTypeface;
                } else {
                    // The Paint is cached per thread, so concurrent calls never share one, but
                    // successive calls on the same thread reuse and change it.
                    ThreadLocal paints = PaintCache.paints;
                    Paint paint = (Paint) paints.get();
                    if (paint == null) {
                        paint = new Paint();
                        paints.set(paint);
                    }
                    // Clears the variation settings left by the previous call on this thread
                    // before the new typeface is set.
                    paint.setFontVariationSettings(null);
                    paint.setTypeface(loadedTypeface);
                    androidx.compose.ui.unit.Density density = androidx.compose.ui.unit.AndroidDensity_androidKt.Density(context);
                    int i = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // fontWeightAdjustment exists only from API 31; undefined is treated as 0.
                        if (context.getResources().getConfiguration().fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED) {
                            i = context.getResources().getConfiguration().fontWeightAdjustment;
                        }
                    }
                    String build = null;
                    // With no system weight adjustment, the axes go through FontSettings.build
                    // with a FontCacheCallback over the density.
                    if (i == 0) {
                        build = FontSettings.build(list, null, new FontCacheCallback(density, (byte) 8), 31);
                    } else {
                        if (list.size() > 0) {
                            list.get(0).getClass();
                            // With an adjustment, FontSettings.adjusted combines the axes, the
                            // density and the adjustment into the settings string.
                            paint.setFontVariationSettings(FontSettings.adjusted(list, density, i));
                            return paint.getTypeface();
                        }
                        // Weight is 400 plus the adjustment, kept within 1 to 1000; an adjustment
                        // of 300 gives 700.0 and one of -500 gives 1.0.
                        float clamp = kotlin.ranges.RangesKt.coerceIn(400.0f + i, 1.0f, 1000.0f);
                        String string = list.isEmpty() ? "" : ",";
                        build = new StringBuilder(string).append("'wght' ").append(clamp).toString();
                    }
                    paint.setFontVariationSettings(build);
                    // Applying variation settings on the Paint replaces its typeface with a varied
                    // one, and that typeface is what is returned.
                    return paint.getTypeface();
                }
            }
        }
        return typeface;
    }

    /**
     * Keeps devices that have at least one video-class interface, sorted by device name so their
     * order (and so their ids) stays the same between scans. Any exception returns the empty list.
     */
    public List<UsbDevice> getUsbDevices() {
        List<UsbDevice> emptyList = Collections.emptyList();
        try {
            UsbManager usbManager = (UsbManager) this.context.getSystemService(UsbManager.class);
            Collection<UsbDevice> usbDevices = null;
            if (usbManager != null) {
                HashMap<String, UsbDevice> devicesMap = usbManager.getDeviceList();
                if (devicesMap != null) {
                    usbDevices = devicesMap.values();
                } else {
                    usbDevices = null;
                }
            }

            // A missing UsbManager and a null device map both lead to the empty list.
            if (usbDevices == null) {
                usbDevices = (Collection) emptyList;
            }

            List<UsbDevice> devices = new ArrayList<>();

            for (UsbDevice usbDevice : usbDevices) {
                // Checks interfaces 0 to getInterfaceCount() - 1 and stops at the first one of the
                // video class.
                Iterable<Integer> range = RangesKt.until(0, usbDevice.getInterfaceCount());
                boolean found = false;
                if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
                    Iterator iterator = range.iterator();
                    while (iterator.hasNext()) {
                        int interfaceClass = usbDevice.getInterface(((IntIterator) iterator).nextInt()).getInterfaceClass();
                        if (interfaceClass == UsbConstants.USB_CLASS_VIDEO) {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    devices.add(usbDevice);
                }
            }
            // sortedWith returns a new list ordered by getDeviceName.
            return CollectionsKt.sortedWith(devices, Comparator.comparing(UsbDevice::getDeviceName));
        } catch (Exception e) {
            return emptyList;
        }
    }
}
