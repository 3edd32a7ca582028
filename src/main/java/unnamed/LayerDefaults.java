/*
 * Exposes the shared DEFAULT_SPEC lambda from SharedLambdas as an interface constant.
 */
package unnamed;

public interface LayerDefaults {
    SharedLambdas DEFAULT_SPEC = SharedLambdas.DEFAULT_SPEC;
}
