package unnamed;

/**
 * What to do after a reboot: nothing, start tracking again, or ask the user to resume it (the
 * location grants no longer allow a background start). TelemetryCoroutine maps the ordinals.
 */
public enum BootDecision {
    None,
    Start,
    AskToResume
}
