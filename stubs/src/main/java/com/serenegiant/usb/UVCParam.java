/* Stand-in for com.serenegiant.usb.UVCParam of com.herohan:UVCAndroid, whose real classes load libuvc/libusb/jpeg-turbo
 * natives (Android only). Only the members the app calls; no quirks are read. */
package com.serenegiant.usb;

public class UVCParam {
}
