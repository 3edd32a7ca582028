package unnamed;

public final class FlowStateSetter extends cr0 implements id0 {
    public final fk1 target;
    public final int index;

    public FlowStateSetter(fk1 target, int index) {
        super(1);
        this.target = target;
        this.index = index;
    }

    @Override
    public final Object k(Object scope) {
        // Writes the result into target.f and also returns it.
        Boolean result = ((ma0) scope).N0(this.index);
        this.target.f = result;
        return result;
    }
}
