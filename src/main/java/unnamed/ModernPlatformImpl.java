package unnamed;

/** Selected on API 34 and up. */
public class ModernPlatformImpl extends PlatformImpl {
}
