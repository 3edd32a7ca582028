package unnamed;

/** The boxed form of awaitNext's value, as a resumed caller receives it. */
public final class ResultBox {
    public final Object value;

    public ResultBox(Object value) {
        this.value = value;
    }
}
