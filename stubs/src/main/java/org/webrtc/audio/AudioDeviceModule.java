/* Stand-in for org.webrtc.audio.AudioDeviceModule of io.github.webrtc-sdk:android 125.6422.06.1 (native-backed,
 * Android only). Only the members the app calls. */
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
