package unnamed;

import kotlinx.serialization.encoding.CompositeDecoder;

/** Another name for {@link StructureDecoder}. */
public final class StructDecoder extends StructureDecoder {
    public StructDecoder(CompositeDecoder decoder) {
        super(decoder);
    }
}
