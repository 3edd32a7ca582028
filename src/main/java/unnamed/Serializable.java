package unnamed;

/** Another name for {@link SerializableMarker}; no behaviour. */
public @interface Serializable {
}
