/*
 * Immutable snapshot of five network flags with value equality. Two states are equal exactly when
 * all five flags match, and hashCode mixes the same five flags, so equal states hash alike.
 */
package unnamed;

public final class NetworkState {
    public final boolean isConnected;
    public final boolean isValidated;
    public final boolean isMetered;
    public final boolean isNotRoaming;
    public final boolean isBlocked;

    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming, boolean isBlocked) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
        this.isBlocked = isBlocked;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof NetworkState)) return false;
        NetworkState otherState = (NetworkState) other;

        if (this.isConnected != otherState.isConnected) return false;
        if (this.isValidated != otherState.isValidated) return false;
        if (this.isMetered != otherState.isMetered) return false;
        if (this.isNotRoaming != otherState.isNotRoaming) return false;
        return this.isBlocked == otherState.isBlocked;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        int result = isConnected ? 1231 : 1237;
        // Only the first flag's hash is multiplied by 31 here; the next steps pass result straight
        // to MathUtils.combineHash, and isBlocked is added last without it.
        result = MathUtils.combineHash(result * 31, 31, isValidated);
        result = MathUtils.combineHash(result, 31, isMetered);
        result = MathUtils.combineHash(result, 31, isNotRoaming);
        return (isBlocked ? 1231 : 1237) + result;
    }

    @Override
    public final String toString() {
        return "NetworkState(isConnected=" + isConnected + ", isValidated=" + isValidated + ", isMetered=" + isMetered + ", isNotRoaming=" + isNotRoaming + ", isBlocked=" + isBlocked + ")";
    }
}
