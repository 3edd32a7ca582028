package unnamed;

import com.galdadex.telemetry.net.Assignment;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * The bound reference AppContainer::onAssignment as a suspend function value, the uploader's
 * callback for the server's assignment.
 */
public final class AssignmentHandler extends FunctionReferenceImpl implements Function2 {
    public AssignmentHandler(int arity, Object receiver, Class owner, String name, String signature, int flags, byte variant) {
        super(arity, receiver, owner, name, signature, flags);
    }

    @Override
    public Object invoke(Object assignment, Object continuation) {
        return ((AppContainer) this.receiver).onAssignment((Assignment) assignment, (Continuation) continuation);
    }
}
