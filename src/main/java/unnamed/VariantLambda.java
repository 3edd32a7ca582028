package unnamed;

/**
 * One class for several small lambdas, told apart by variant. BaseTouchView only creates variant 3
 * when it loads and keeps no reference, so no variant has a body to run.
 */
public final class VariantLambda {
    public VariantLambda(byte variant) {
    }
}
