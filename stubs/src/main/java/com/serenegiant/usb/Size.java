/* Stand-in for com.serenegiant.usb.Size of com.herohan:UVCAndroid, whose real classes load libuvc/libusb/jpeg-turbo
 * natives (Android only). Only the members the app calls; one frame size with its frame rates. */
package com.serenegiant.usb;

import java.util.List;

public class Size {
    /** 7 = MJPEG, 5 = uncompressed (YUY2), as in UVC frame descriptors. */
    public int type;
    public int width;
    public int height;
    public int fps;
    public List<Integer> fpsList;

    public Size(int type, int width, int height, int fps, List<Integer> fpsList) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.fpsList = fpsList;
    }
}
