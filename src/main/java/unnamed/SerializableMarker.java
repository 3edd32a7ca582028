package unnamed;

/** Marks a plugin-style serializer class; no behaviour (the plugin's own mark hides it from callers). */
public @interface SerializableMarker {
}
