package unnamed;

/** One annotation over [b, c) of a text: a is the item, d its tag. */
public final class cb {
    public final Object a;
    public final int b;
    public final int c;
    public final String d;

    public cb(int start, int end, Object item, String tag) {
        this.a = item;
        this.b = start;
        this.c = end;
        this.d = tag;
    }
}
