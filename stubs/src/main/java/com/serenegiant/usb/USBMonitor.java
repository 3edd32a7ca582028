/* Stand-in for com.serenegiant.usb.USBMonitor of com.herohan:UVCAndroid, whose real classes load libuvc/libusb/jpeg-turbo
 * natives (Android only). Only the members the app calls; permission is what UsbManager.hasPermission says (there is no dialog to grant it), and a device detached broadcast is reported as onDetach. Listener calls come on the main thread. */
package com.serenegiant.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class USBMonitor {
    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        void onDetach(UsbDevice device);

        void onDeviceOpen(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);

        void onDeviceClose(UsbDevice device, UsbControlBlock ctrlBlock);

        void onCancel(UsbDevice device);

        default void onError(UsbDevice device, USBException e) {
        }
    }

    public static class UsbControlBlock {
        final UsbDevice device;

        UsbControlBlock(UsbDevice device) {
            this.device = device;
        }
    }

    public static class USBException extends Exception {
        public USBException(int code, String message) {
            super(message);
        }
    }

    private final Context context;
    private final UsbManager usbManager;
    private final OnDeviceConnectListener listener;
    private final Handler listenerHandler = new Handler(Looper.getMainLooper());
    private final Map<UsbDevice, UsbControlBlock> opened = new HashMap<>();
    private boolean registered;
    private boolean destroyed;

    private final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE, UsbDevice.class);
            if (device == null) {
                return;
            }
            UsbControlBlock block;
            synchronized (USBMonitor.this) {
                block = opened.remove(device);
            }
            if (block != null) {
                listenerHandler.post(() -> listener.onDeviceClose(device, block));
            }
            listenerHandler.post(() -> listener.onDetach(device));
        }
    };

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.usbManager = context.getSystemService(UsbManager.class);
        this.listener = listener;
    }

    public synchronized void register() {
        if (destroyed || registered) {
            return;
        }
        registered = true;
        context.registerReceiver(detachReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED), Context.RECEIVER_EXPORTED);
    }

    public synchronized void unregister() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(detachReceiver);
        }
    }

    public synchronized void destroy() {
        unregister();
        destroyed = true;
        opened.clear();
    }

    public synchronized void requestPermission(UsbDevice device) {
        if (!registered || device == null || !usbManager.hasPermission(device)) {
            listenerHandler.post(() -> listener.onCancel(device));
            return;
        }
        UsbControlBlock block = opened.get(device);
        boolean createNew = block == null;
        if (createNew) {
            block = new UsbControlBlock(device);
            opened.put(device, block);
        }
        UsbControlBlock open = block;
        listenerHandler.post(() -> listener.onDeviceOpen(device, open, createNew));
    }
}
