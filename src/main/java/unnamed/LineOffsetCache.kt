/*
 * Holds one memoized float keyed by an int, over one of two sources chosen by constructor. Built
 * over a TextLayout, offsetForLine caches one horizontal position; built over a DeltaConsumer,
 * addSample accumulates consumed deltas into cachedOffset.
 */
package unnamed

class LineOffsetCache {
    var cachedOffset: Float = 0.0f
    var cachedKey: Int
    val source: Any

    constructor(source: TextLayout) {
        this.source = source
        cachedKey = -1
    }

    fun offsetForLine(line: Int, atEnd: Boolean, caretOffset: Boolean, trailing: Boolean): Float {
        val textLayout = source as TextLayout
        val boundary = if (atEnd) {
            val lineIndex = InternalsHelpers.lineForOffset(textLayout.layout, line, atEnd)
            val lineStart = textLayout.layout.getLineStart(lineIndex)
            val lineEnd = textLayout.getLineEnd(lineIndex)
            line == lineStart || line == lineEnd
        } else {
            false
        }
        val cacheKey = line * 4 + if (trailing) {
            if (boundary) 0 else 1
        } else {
            if (boundary) 2 else 3
        }

        return if (cachedKey == cacheKey) {
            cachedOffset
        } else {
            val value = if (trailing) {
                textLayout.getPrimaryHorizontal(line, atEnd)
            } else {
                textLayout.getSecondaryHorizontal(line, atEnd)
            }
            // Only caret-offset requests replace the single cached entry; other calls compute
            // fresh and keep the old entry.
            if (caretOffset) {
                cachedKey = cacheKey
                cachedOffset = value
            }
            value
        }
    }

    suspend fun addSample(value: Float) {
        // Works only for the DeltaConsumer constructor; over a TextLayout this cast throws
        // ClassCastException.
        val delta = ((source as DeltaConsumer).consume(value) as Number).toFloat()
        cachedOffset += delta
    }

    /**
     * Here cachedKey holds the given line directly, not a packed key.
     */
    constructor(line: Int, source: DeltaConsumer) {
        cachedKey = line
        this.source = source
    }
}
