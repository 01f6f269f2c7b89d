package j

import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult

/**
 * Work that a [RetryScheduler] attempts until it succeeds or says it is complete.
 */
internal interface RetryTask<T> {
    /**
     * Read before each attempt; true stops retrying even without a success.
     */
    val isComplete: Boolean
    suspend fun get(): RailwayResult<T, Error>
    fun handleFail(fail: Error)
}
