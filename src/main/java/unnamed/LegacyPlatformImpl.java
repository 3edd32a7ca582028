package unnamed;

/** Selected below API 34. */
public class LegacyPlatformImpl extends PlatformImpl {
}
