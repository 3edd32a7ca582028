/*
 * Loading the class sets defaultFlags to zero, then initializes Bootstrap.
 */
package unnamed;

public abstract class SharedInit {
    public static final int defaultFlags;

    static {
        defaultFlags = 0;
        Bootstrap.INSTANCE.initialize();
    }
}
