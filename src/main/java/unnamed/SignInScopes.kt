package unnamed

/** The default sign-in options a scope configuration (TintHelper kind 2) starts from. */
class SignInConfig private constructor() {
    companion object {
        @JvmField
        val DEFAULT = SignInConfig()
    }
}

object ScopeSettings {
    /** Per-API optional scopes are not offered; the map that would feed them is always empty. */
    fun unsupported(): Nothing = throw UnsupportedOperationException("optional API scopes")
}
