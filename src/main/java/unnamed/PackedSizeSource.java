package unnamed;

/** Source of a packed Size (width bits high, height bits low) read when the check runs. */
public interface PackedSizeSource {
    long packedSize();
}
