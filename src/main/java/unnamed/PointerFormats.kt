package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerType

// ui's toString of pointer value classes, from their raw values, for PointerInputChange (Java
// cannot call the value classes' members).

object PointerIdFormat {
    @JvmStatic fun format(id: Long): String = PointerId(id).toString()
}

object OffsetFormat {
    @JvmStatic fun format(packed: Long): String = Offset(packed).toString()
}

object PointerTypeFormat {
    /** Name of the pointer type with raw value [type] (0 and unknown values are "Unknown"). */
    @JvmStatic fun name(type: Int): String = when (type) {
        1 -> PointerType.Touch
        2 -> PointerType.Mouse
        3 -> PointerType.Stylus
        4 -> PointerType.Eraser
        else -> PointerType.Unknown
    }.toString()
}
