package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.invalidateDraw
import java.util.WeakHashMap
import kotlinx.coroutines.flow.FlowCollector

/** Cancels the previous transform when a newer value arrives; stackless, as it is only a signal. */
class FlowChildCancelledException(message: String) : java.util.concurrent.CancellationException(message) {
    override fun fillInStackTrace(): Throwable = this
}

/** The per-value body of a transform-latest flow. */
fun interface LatestTransformFlow {
    suspend fun transform(collector: FlowCollector<Any?>, value: Any?)
}

interface AttachableNode {
    fun isAttached(): Boolean
}

/** What to show: the current content and the display configuration. */
interface DisplayState {
    fun current(): Any?
    val config: Any?
}

/** Told by the host about the shown content (dismissal and the like). */
interface DisplayCallback

interface DisplayHost {
    fun show(content: Any?, callback: DisplayCallback, config: Any?)
    fun hide()
}

/** Remembers which host shows a node's content, so hide(node) reaches that host. */
object DisplayHelper {
    private val shown = WeakHashMap<AttachableNode, DisplayHost>()

    @Synchronized
    fun show(host: DisplayHost, node: AttachableNode, content: Any?, callback: DisplayCallback, config: Any?) {
        shown[node] = host
        host.show(content, callback, config)
    }

    @Synchronized
    fun hide(node: AttachableNode) {
        shown.remove(node)?.hide()
    }
}

/** Debug indication: dark overlay while pressed, lighter one while hovered or focused. */
class IndicationNode : Modifier.Node(), DrawModifierNode {
    var pressed = false
    var hovered = false
    var focused = false

    override fun ContentDrawScope.draw() {
        drawContent()
        if (pressed) drawRect(Color.Black.copy(alpha = 0.3f), size = size)
        else if (hovered || focused) drawRect(Color.Black.copy(alpha = 0.1f), size = size)
    }
}

object NodeUtils {
    fun invalidateDraw(node: DrawModifierNode) = node.invalidateDraw()
}
