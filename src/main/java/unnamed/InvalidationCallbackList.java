/*
 * Holds the remote invalidation callbacks of a Room MultiInstanceInvalidationService, and when a
 * callback's process dies it drops that client from the service's client names.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteCallbackList;

import androidx.room.IMultiInstanceInvalidationCallback;
import androidx.room.MultiInstanceInvalidationService;

public final class InvalidationCallbackList extends RemoteCallbackList {
    public final MultiInstanceInvalidationService invalidationService;

    public InvalidationCallbackList(MultiInstanceInvalidationService invalidationService) {
        super();
        this.invalidationService = invalidationService;
    }

    @Override
    public final void onCallbackDied(IInterface callback, Object cookie) {
        ((IMultiInstanceInvalidationCallback) callback).getClass();
        // A null cookie throws here, before the Integer cast and the removal from clientNames.
        cookie.getClass();
        // The cookie must be the Integer given when the callback was registered; a cookie of any
        // other type fails the cast and nothing is removed.
        invalidationService.getClientNames$room_runtime_release().remove((Integer) cookie);
    }
}
