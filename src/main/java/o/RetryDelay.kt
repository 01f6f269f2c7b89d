package o

/**
 * Backoff between retries: the first pause is [baseMillis] milliseconds, doubled after each failed
 * attempt.
 */
class RetryDelay(private val baseMillis: Long) {
    /**
     * Attempt 0 gives the base; a 250 ms base with attempt 3 gives 2000 ms.
     */
    fun forAttempt(attempt: Int): Long = baseMillis shl attempt
}
