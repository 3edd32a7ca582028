package unnamed;

import java.util.List;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Holds pollCameraSelection's locals across suspension. label records the resume point.
 */
public final class SuspendContinuation extends ContinuationBase {
    public StateFlow chain;
    public TintHelper request;
    public EventChannel channel;
    public Holder holder;
    public Holder nextHolder;
    public List items;
    public String key;
    public int label;
    public final CameraPermissionController owner;
    public Object result;

    public SuspendContinuation(CameraPermissionController cameraPermissionController, ContinuationBase continuationBase) {
        super(continuationBase);
        this.owner = cameraPermissionController;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // store the result, mark as resumed and re-enter the owner's suspend function
        this.result = obj;
        // The sign bit tells the re-entered call this is a resumption, so it reuses this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        // The re-entered call's value (suspended marker or completion) is this frame's result.
        return this.owner.pollCameraSelection(null, null, null, null, null, this);
    }
}
