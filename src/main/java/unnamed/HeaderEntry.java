package unnamed;

import okio.ByteString;

/** One HPACK header field; size counts toward the dynamic table's limit (RFC 7541 §4.1). */
public final class HeaderEntry {
    public final ByteString name;
    public final ByteString value;
    /** Name and value lengths plus the 32 bytes of overhead the RFC charges per entry. */
    public final int size;

    public HeaderEntry(ByteString name, ByteString value) {
        this.name = name;
        this.value = value;
        this.size = 32 + name.size() + value.size();
    }

    public HeaderEntry(String name, String value) {
        this(ByteString.encodeUtf8(name), ByteString.encodeUtf8(value));
    }
}
