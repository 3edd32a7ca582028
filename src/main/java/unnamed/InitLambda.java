package unnamed;

import android.content.Context;

import com.galdadex.telemetry.R;

import kotlin.jvm.functions.Function0;

/**
 * The app wiring's providers, picked by kind: 5 = the server URL, 6 = the clock, 7 = the camera
 * side's latest report for the next upload.
 */
public final class InitLambda implements Function0 {
    private final Context context;
    private final byte kind;

    public InitLambda(byte kind) {
        this(null, kind);
    }

    public InitLambda(Context context, byte kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 5:
                // The setting server_url; a run or test may store its own under the same key.
                String override = context.getSharedPreferences("galdadex_state", Context.MODE_PRIVATE).getString("server_url", null);
                return override != null ? override : context.getString(R.string.server_url);
            case 6:
                return System.currentTimeMillis();
            default:
                return AppContainer.videoReport.getValue();
        }
    }
}
