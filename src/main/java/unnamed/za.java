package unnamed;

/** An item a text range carries (a style, a link or a string annotation). */
public interface za {
}
