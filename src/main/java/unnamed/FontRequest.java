package unnamed;

import androidx.compose.ui.text.font.FontVariation;

import java.util.List;

/** A font resource and the variation axes to apply to it. */
public final class FontRequest {
    public final int resId;
    public final Settings settings;

    public FontRequest(int resId, List<FontVariation.Setting> axes) {
        this.resId = resId;
        this.settings = new Settings(axes);
    }

    public static final class Settings {
        public final List<FontVariation.Setting> axes;

        public Settings(List<FontVariation.Setting> axes) {
            this.axes = axes;
        }
    }
}
