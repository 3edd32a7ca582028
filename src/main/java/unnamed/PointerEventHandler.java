/*
 * Callback contract extending EventHandlerBase: one method takes a pointer scope, event data and a
 * Continuation, and returns an Object.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface PointerEventHandler extends EventHandlerBase {
    Object handlePointerEvent(PointerScope pointerEventScope, PointerEventData pointerEvent, Continuation<Object> continuationBase);
}
