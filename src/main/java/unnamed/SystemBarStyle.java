package unnamed;

/** The scrim colours of one system bar: light is used under dark icons, dark under light ones. */
public final class SystemBarStyle {
    public final int light;
    public final int dark;

    public SystemBarStyle(int light, int dark) {
        this.light = light;
        this.dark = dark;
    }
}
