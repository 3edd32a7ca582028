package unnamed

import androidx.compose.ui.draw.CacheDrawModifierNode
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.node.DelegatingNode

/**
 * Draw-with-cache node whose build block can be swapped (ui's own one is private): it delegates to
 * a CacheDrawModifierNode that always runs the current [source]; [update] drops the cached result.
 */
class NodeImpl(@JvmField var source: CacheDrawScope.() -> DrawResult) : DelegatingNode() {
    private val cache = delegate(CacheDrawModifierNode { source(this) })

    fun update() = cache.invalidateDrawCache()
}
