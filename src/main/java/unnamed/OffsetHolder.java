package unnamed;

/** Holder that ScrollOffsetState creates with itself; nothing reads or writes it yet. */
public final class OffsetHolder {
}
