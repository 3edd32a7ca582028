/*
 * Pairs a coroutine context with a Throwable and forwards every CoroutineContext operation to the
 * wrapped context, so element lookup and folding see only the delegate's elements.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class FailedDelegate implements CoroutineContext {
    public final CoroutineContext delegate;
    public final Throwable failure;

    public FailedDelegate(CoroutineContext delegate, Throwable failure) {
        super();
        this.delegate = delegate;
        this.failure = failure;
    }

    @Override
    public final CoroutineContext minusKey(Key registry) {
        // Returns the delegate's own result, so the context produced by minusKey or plus no longer
        // carries failure.
        return delegate.minusKey(registry);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext resolver) {
        return delegate.plus(resolver);
    }

    @Override
    public final Element get(Key registry) {
        return delegate.get(registry);
    }

    @Override
    public final Object fold(Object arg, Function2 function) {
        return delegate.fold(arg, function);
    }
}
