package unnamed;

/** A value computed on first read (backed by Kotlin's Lazy; see SerializerFactory.lazy). */
public interface LazyValue {
    Object getValue();
}
