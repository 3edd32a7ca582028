/*
 * Builds two shared Codec instances once, during class initialization, each from its own
 * CodecFactory chosen by a byte argument.
 */
package unnamed;

public abstract class CodecHolder {
    public static final Codec lenientCodec;
    public static final Codec strictCodec;

    static {
        CodecFactory lenientFactory = new CodecFactory((byte) 23);
        lenientCodec = new Codec(lenientFactory);
        CodecFactory strictFactory = new CodecFactory((byte) 24);
        strictCodec = new Codec(strictFactory);
    }
}
