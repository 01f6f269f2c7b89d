package config

/**
 * Where the SDK's backend is. The host is a setting, the `ixvilix.host` system property, so a run
 * or a test points the SDK at the backend it wants.
 */
class EnvConfig {
    /**
     * The property is read on every call, so a later change affects the next environment. When it
     * is unset, DEFAULT_HOST is used.
     */
    fun environment() = Environment(System.getProperty(HOST_PROPERTY) ?: DEFAULT_HOST, API_VERSION)

    class Environment(private val host: String, private val version: String) {
        fun host() = host
        fun version() = version
    }

    companion object {
        const val HOST_PROPERTY = "ixvilix.host"
        const val DEFAULT_HOST = "http://localhost:8099"
        const val API_VERSION = "1"
    }
}
