package unnamed;

/**
 * Every Resolver call is forwarded unchanged to delegate. failure is only stored here; none of
 * these methods read it or throw it.
 */
public final class FailedDelegate implements Resolver {
    public final Resolver delegate;
    public final Throwable failure;

    public FailedDelegate(Resolver delegate, Throwable failure) {
        super();
        this.delegate = delegate;
        this.failure = failure;
    }

    @Override
    public final Resolver wrapFlow(Registry registry) {
        return delegate.wrapFlow(registry);
    }

    @Override
    public final Resolver wrapMapper(Resolver resolver) {
        return delegate.wrapMapper(resolver);
    }

    @Override
    public final Result resolve(Registry registry) {
        return delegate.resolve(registry);
    }

    @Override
    public final Object apply(Function2 function, Object arg) {
        return delegate.apply(function, arg);
    }
}
