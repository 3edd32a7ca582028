package unnamed

import android.text.Layout

/**
 * A text layout as LineOffsetCache reads it (ui-text's TextLayout is internal): the platform
 * [Layout] in `f`, line ends, and caret horizontals that honour upstream at a line break.
 */
class x62(@JvmField val f: Layout) {
    /** End offset of [line]. */
    fun f(line: Int): Int = f.getLineEnd(line)

    /** Primary caret x of [offset]. */
    fun i(offset: Int, upstream: Boolean): Float = horizontal(offset, upstream, primary = true)

    /** Secondary caret x of [offset]. */
    fun j(offset: Int, upstream: Boolean): Float = horizontal(offset, upstream, primary = false)

    private fun horizontal(offset: Int, upstream: Boolean, primary: Boolean): Float {
        val line = InternalsHelpers.lineForOffset(f, offset, upstream)
        val atStart = offset == f.getLineStart(line)
        if (!upstream || (!atStart && offset != f.getLineEnd(line)) || offset == f.text.length) {
            return if (primary) f.getPrimaryHorizontal(offset) else f.getSecondaryHorizontal(offset)
        }
        // Upstream at a line edge: the caret stays on the visual start or end of that line.
        val rtl = f.getParagraphDirection(line) == Layout.DIR_RIGHT_TO_LEFT
        return if (atStart != rtl) f.getLineLeft(line) else f.getLineRight(line)
    }
}

/** The step LineOffsetCache.addSample applies: takes a delta and returns the part consumed, as a Number. */
fun interface kq {
    fun h(delta: Float): Any
}
