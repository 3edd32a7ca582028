package unnamed;

/** The table javac makes for PairingScreen's switch over PairingError: case number by ordinal. */
final class PairingErrorMappings {
    static final int[] $SwitchMap$unnamed$PairingError = new int[PairingError.values().length];

    static {
        $SwitchMap$unnamed$PairingError[PairingError.InvalidCode.ordinal()] = 1;
        $SwitchMap$unnamed$PairingError[PairingError.RateLimited.ordinal()] = 2;
        $SwitchMap$unnamed$PairingError[PairingError.SaveFailed.ordinal()] = 3;
        $SwitchMap$unnamed$PairingError[PairingError.NoConnection.ordinal()] = 4;
    }
}
