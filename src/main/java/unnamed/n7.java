package unnamed;

/** Filter over annotation items; k returns a Boolean, true to keep the item. */
public interface n7 {
    Object k(Object item);
}
