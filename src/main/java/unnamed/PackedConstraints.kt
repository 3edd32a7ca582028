package unnamed

import androidx.compose.ui.unit.Constraints

/**
 * Constraints equality, maxWidth and toString on the packed long, for Java callers (the
 * inline-class members are not callable from Java).
 */
object PackedConstraints {
    @JvmStatic fun areEqual(a: Long, b: Long): Boolean = Constraints(a) == Constraints(b)

    @JvmStatic fun maxWidth(constraints: Long): Int = Constraints(constraints).maxWidth

    @JvmStatic fun describe(value: Long): String = Constraints(value).toString()
}
