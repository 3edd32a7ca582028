package unnamed;

/** The platform implementation PlatformCompat selects once per process. */
public class PlatformImpl {
}
