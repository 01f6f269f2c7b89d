package i

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64

/**
 * PKCE pair: one random code verifier per instance, and its S256 challenge, the base64url SHA-256
 * of the verifier without padding.
 */
class PkceGenerator {
    /**
     * 32 random bytes encode to a 43-character verifier, fixed for the instance's life.
     */
    private val verifier: String = ByteArray(32).also { SecureRandom().nextBytes(it) }.let(ENCODER::encodeToString)

    fun codeVerifier(): String = verifier

    /**
     * Base64url text is all ASCII, so encoding the verifier as ASCII loses no byte.
     */
    fun codeChallenge(): String =
        ENCODER.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray(Charsets.US_ASCII)))

    private companion object {
        val ENCODER: Base64.Encoder = Base64.getUrlEncoder().withoutPadding()
    }
}
