package unnamed;

public final class ReplaceOp extends x81 {
    /**
     * Shared instance with intCount 0 and objCount 2, which matches a() reading object slots 0 and
     * 1.
     */
    public static final ReplaceOp DEFAULT = new ReplaceOp(0, 2, 1);

    public ReplaceOp(int intCount, int objCount, int flags) {
        super(intCount, objCount, flags);
    }

    @Override
    public final void a(be0 context, hd sink, wv1 canvas, kv0 paint, y81 callback) {
        tv1 pathFromIndex = (tv1) context.d(1);
        ae0 nodeFromIndex = (ae0) context.d(0);

        canvas.d();

        // Throws NullPointerException when object slot 0 holds null.
        nodeFromIndex.getClass();

        canvas.z(pathFromIndex, pathFromIndex.a(nodeFromIndex));
        canvas.j();
    }
}
