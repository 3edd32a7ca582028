package unnamed;

import kotlinx.serialization.encoding.CompositeEncoder;

/** Another name for {@link StructureEncoder}. */
public final class StructEncoder extends StructureEncoder {
    public StructEncoder(CompositeEncoder encoder) {
        super(encoder);
    }
}
