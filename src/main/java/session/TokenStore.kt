package session

/**
 * The session's token store: keeps the tokens a sign-in returns, which BaseAPI reads for its
 * Authorization headers.
 */
class TokenStore {
    /**
     * Volatile, so tokens kept on one thread are seen on others; null until keep is called.
     */
    @Volatile private var accessToken: String? = null
    @Volatile private var refreshToken: String? = null

    fun keep(accessToken: String, refreshToken: String) {
        this.accessToken = accessToken
        this.refreshToken = refreshToken
    }

    fun accessToken(): String? = accessToken
    fun refreshToken(): String? = refreshToken
}
