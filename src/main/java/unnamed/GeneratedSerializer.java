package unnamed;

/** The net DTOs' serializers under the name they implement: kotlinx's plugin-serializer interface. */
public interface GeneratedSerializer<T> extends kotlinx.serialization.internal.GeneratedSerializer<T> {
}
