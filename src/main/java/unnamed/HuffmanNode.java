package unnamed;

/**
 * A node of the HPACK Huffman decoding tree, read eight bits at a time. An inner node has 256
 * children; a leaf has none, a symbol, and terminalBits, the bits of its code that fall in the
 * last byte read (1 to 8).
 */
public final class HuffmanNode {
    public final HuffmanNode[] children;
    public final int symbol;
    public final int terminalBits;

    HuffmanNode() {
        this.children = new HuffmanNode[256];
        this.symbol = 0;
        this.terminalBits = 0;
    }

    HuffmanNode(int symbol, int bits) {
        this.children = null;
        this.symbol = symbol;
        this.terminalBits = bits;
    }
}
