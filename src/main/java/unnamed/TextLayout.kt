package unnamed

import android.text.Layout

/**
 * A text layout as LineOffsetCache reads it (ui-text's TextLayout is internal): the platform
 * [layout], line ends, and caret horizontals that honour upstream at a line break.
 */
class TextLayout(@JvmField val layout: Layout) {
    /** End offset of [line]. */
    fun getLineEnd(line: Int): Int = layout.getLineEnd(line)

    /** Primary caret x of [offset]. */
    fun getPrimaryHorizontal(offset: Int, upstream: Boolean): Float = horizontal(offset, upstream, primary = true)

    /** Secondary caret x of [offset]. */
    fun getSecondaryHorizontal(offset: Int, upstream: Boolean): Float = horizontal(offset, upstream, primary = false)

    private fun horizontal(offset: Int, upstream: Boolean, primary: Boolean): Float {
        val line = InternalsHelpers.lineForOffset(layout, offset, upstream)
        val atStart = offset == layout.getLineStart(line)
        if (!upstream || (!atStart && offset != layout.getLineEnd(line)) || offset == layout.text.length) {
            return if (primary) layout.getPrimaryHorizontal(offset) else layout.getSecondaryHorizontal(offset)
        }
        // Upstream at a line edge: the caret stays on the visual start or end of that line.
        val rtl = layout.getParagraphDirection(line) == Layout.DIR_RIGHT_TO_LEFT
        return if (atStart != rtl) layout.getLineLeft(line) else layout.getLineRight(line)
    }
}

/** The step LineOffsetCache.addSample applies: takes a delta and returns the part consumed, as a Number. */
fun interface DeltaConsumer {
    fun consume(delta: Float): Any
}
