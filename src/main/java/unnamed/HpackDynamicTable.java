/*
 * Decoding side of HPACK: it reads from an okio source, decodes prefix integers and string
 * literals, raw or Huffman-coded, and keeps the dynamic header table. The array fills from its end
 * toward the front, so head is the free slot before the newest entry and the oldest entry sits at
 * the last index. tableSize sums entry sizes against maxSize, which starts at 4096. insert frees
 * room through evictEntries and grows the array when needed.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;

import okio.Buffer;
import okio.ByteString;
import okio.RealBufferedSource;
import okio.Source;

public final class HpackDynamicTable {
    public int maxSize;
    public final RealBufferedSource source;
    public int headerCount;
    public int head;
    public HeaderEntry[] table;
    public final ArrayList entries;
    public int tableSize;

    public final int evictEntries(int bytesNeeded) {
        int headerCount = 0;
        if (bytesNeeded > 0) {
            // Eviction starts at the last index, where the oldest entry sits, and stops once
            // enough bytes are freed or the newest entry is reached.
            for (int j = table.length - 1; j >= head && bytesNeeded > 0; j--) {
                HeaderEntry entry = table[j];
                entry.getClass();
                bytesNeeded -= entry.size;
                tableSize -= entry.size;
                this.headerCount--;
                headerCount++;
            }
            // Survivors slide toward the end to close the gap. Example: length 8, head 4, entries
            // at 5 to 7, the one at 7 sized 40, 10 bytes needed: one entry is evicted, slots 5 and
            // 6 move to 6 and 7, and head becomes 5.
            System.arraycopy(table, head + 1, table, head + 1 + headerCount, this.headerCount);
            head += headerCount;
        }
        return headerCount;
    }

    public final ByteString getEntry(int index) throws IOException {
        if (index >= 0 && index <= HpackConstants.STATIC_HEADER_TABLE.length - 1) {
            return HpackConstants.STATIC_HEADER_TABLE[index].name;
        }
        // Dynamic indexes continue after the static table; an index equal to its length maps to
        // head plus one, the newest entry.
        int dynamicTableIndex = head + 1 + (index - HpackConstants.STATIC_HEADER_TABLE.length);
        if (dynamicTableIndex >= 0 && dynamicTableIndex < table.length) {
            HeaderEntry entry = table[dynamicTableIndex];
            entry.getClass();
            return entry.name;
        } else {
            throw new IOException("Header index too large " + (index + 1));
        }
    }

    public final void insert(HeaderEntry entry) {
        entries.add(entry);
        int entrySize = entry.size;
        // An entry larger than the whole limit empties the table and is not stored, though it is
        // still added to entries.
        if (entrySize > maxSize) {
            ArrayUtils.fill(0, table.length, null, table);
            head = table.length - 1;
            headerCount = 0;
            tableSize = 0;
            return;
        }
        int bytesToEvict = tableSize + entrySize - maxSize;
        evictEntries(bytesToEvict);
        // When the table is full, the array doubles and the old entries are copied into the upper
        // half in the same order; head moves to the last slot of the empty lower half.
        if (headerCount + 1 > table.length) {
            HeaderEntry[] doubled = new HeaderEntry[table.length * 2];
            System.arraycopy(table, 0, doubled, table.length, table.length);
            head = table.length - 1;
            table = doubled;
        }
        int i = head;
        head = i - 1;
        table[i] = entry;
        headerCount++;
        tableSize += entrySize;
    }

    public final ByteString readByteString() throws EOFException {
        RealBufferedSource source = this.source;
        int firstByte = source.readByte();
        int rawByte = firstByte & 0xFF;
        // Bit 7 of the first byte flags Huffman coding; its low seven bits start the length.
        boolean huffmanDecode = (firstByte & 0x80) == 0x80;
        long length = readInt(rawByte, 127);
        if (huffmanDecode) {
            // Walk the Huffman tree eight bits at a time, emitting a symbol at each leaf.
            Buffer decodeResult = new Buffer();
            int bitsInBuffer = 0;
            int buffer = 0;
            HuffmanNode rootNode = HuffmanTable.ROOT;
            HuffmanNode currentNode = rootNode;
            for (long i = 0; i < length; i++) {
                int b = source.readByte();
                long bit = b & 0xFF;
                buffer = buffer << 8 | (int) bit;
                bitsInBuffer += 8;
                while (bitsInBuffer >= 8) {
                    int index = buffer >>> (bitsInBuffer - 8) & 0xFF;
                    HuffmanNode[] children = currentNode.children;
                    children.getClass();
                    currentNode = children[index];
                    currentNode.getClass();
                    // A leaf consumes only its code length and leaves the remaining bits for the
                    // next symbol; an inner node consumes all eight.
                    if (currentNode.children == null) {
                        decodeResult.writeByte(currentNode.symbol);
                        bitsInBuffer -= currentNode.terminalBits;
                        currentNode = rootNode;
                    } else {
                        bitsInBuffer -= 8;
                    }
                }
            }
            // Leftover bits are left-aligned and zero-padded to index the tree; decoding stops at
            // a node that is not a leaf or whose code needs more bits than remain, which drops the
            // padding.
            while (bitsInBuffer > 0) {
                int index = buffer << (8 - bitsInBuffer) & 0xFF;
                HuffmanNode[] children = currentNode.children;
                children.getClass();
                currentNode = children[index];
                currentNode.getClass();
                if (currentNode.children == null && currentNode.terminalBits <= bitsInBuffer) {
                    decodeResult.writeByte(currentNode.symbol);
                    bitsInBuffer -= currentNode.terminalBits;
                    currentNode = rootNode;
                } else {
                    break;
                }
            }
            return decodeResult.readByteString(decodeResult.size());
        } else {
            return source.readByteString(length);
        }
    }

    public final int readInt(int firstByte, int prefixMask) throws EOFException {
        int prefix = firstByte & prefixMask;
        // Example with mask 31: bytes 31, 0x9A, 0x0A give 31 + 26 + (10 << 7) = 1337; a prefix
        // below the mask is the whole value.
        if (prefix < prefixMask) {
            return prefix;
        }
        int m = 0;
        while (true) {
            int b = source.readByte();
            int index = b & 0xFF;
            if ((b & 0x80) != 0) {
                prefix += (b & 0x7F) << m;
                m += 7;
            } else {
                prefix += index << m;
                return prefix;
            }
        }
    }

    public HpackDynamicTable(Source hpackFile) {
        this.entries = new ArrayList();
        this.maxSize = 4096;
        this.source = new RealBufferedSource(hpackFile);
        this.table = new HeaderEntry[8];
        this.head = this.table.length - 1;
    }
}
