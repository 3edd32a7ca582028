package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.serialization.json.JsonBuilder;

/**
 * Json settings for CodecHolder's two codecs; the byte picks them. 23 (lenient) skips keys this
 * app does not know, so a server that adds fields keeps working; 24 (strict) keeps kotlinx's
 * defaults and rejects them.
 */
public final class CodecFactory implements Function1<JsonBuilder, Unit> {
    private final byte which;

    public CodecFactory(byte which) {
        this.which = which;
    }

    @Override
    public Unit invoke(JsonBuilder builder) {
        builder.setIgnoreUnknownKeys(which == 23);
        return Unit.INSTANCE;
    }
}
