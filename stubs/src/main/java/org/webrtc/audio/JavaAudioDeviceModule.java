/* Stand-in for org.webrtc.audio.JavaAudioDeviceModule of io.github.webrtc-sdk:android 125.6422.06.1 (native-backed,
 * Android only). Only the members the app calls; no audio is recorded or played. */
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public JavaAudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule();
        }
    }

    @Override
    public void release() {
    }
}
