package unnamed;

import kotlinx.serialization.SerializationException;

/**
 * kotlinx's UnknownFieldException (final there, so it cannot be subclassed): thrown by a DTO's
 * decoder for an element index its descriptor does not define; same message as the library's.
 */
public final class UnknownFieldException extends SerializationException {
    public UnknownFieldException(int index) {
        super("An unknown field for index " + index);
    }
}
