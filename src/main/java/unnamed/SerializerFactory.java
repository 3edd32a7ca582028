package unnamed;

import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.KSerializer;

/** The DTOs' helpers for the nullable wrapper and the lazily built element-serializer tables. */
public final class SerializerFactory {
    private SerializerFactory() {}

    public static <T> KSerializer<T> nullable(KSerializer<T> serializer) {
        return BuiltinSerializers.getNullable(serializer);
    }

    /** Kotlin's lazy with the given thread-safety mode, read through {@link LazyValue}. */
    public static LazyValue lazy(LazyThreadSafetyMode mode, Function0<?> initializer) {
        return LazyKt.lazy(mode, initializer)::getValue;
    }
}
