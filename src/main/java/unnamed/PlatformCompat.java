/*
 * Picks one PlatformImpl when the class loads: legacy below SDK 34, otherwise modern, including
 * when sdkInt is null.
 */
package unnamed;

public abstract class PlatformCompat {

    public static final PlatformImpl IMPL;

    static {
        final Integer sdkInt = BuildInfo.sdkInt;
        IMPL = (sdkInt != null && sdkInt < 34) ? new LegacyPlatformImpl() : new ModernPlatformImpl();
    }

    public PlatformCompat() {
    }

    public PlatformCompat(int marker) {
    }
}
