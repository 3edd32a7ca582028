package unnamed;

/** A mutable reference cell (Kotlin's Ref.ObjectRef role): a lambda writes f, its caller reads it. */
public final class fk1 {
    public Object f;
}
