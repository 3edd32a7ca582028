/* Stand-in for com.serenegiant.usb.IFrameCallback of com.herohan:UVCAndroid, whose real classes load libuvc/libusb/jpeg-turbo
 * natives (Android only). Only the members the app calls; as in the real API. */
package com.serenegiant.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    void onFrame(ByteBuffer frame);
}
