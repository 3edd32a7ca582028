package unnamed;

/**
 * A focus target as the focus search sees it. ui's FocusTargetNode.requestFocus takes a
 * FocusDirection value class, so Java cannot call it; implementations pass the direction's int.
 */
public interface FocusRequestTarget {
    /** Requests focus coming from direction; null when the request was cancelled or redirected. */
    Boolean requestFocus(int direction);
}
