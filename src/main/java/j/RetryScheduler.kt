package j

import com.ixvilix.docv.core.internal.patterns.railway.Failure
import com.ixvilix.docv.core.internal.patterns.railway.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import o.RetryDelay

/**
 * Attempts [task] on [dispatcher] until an attempt succeeds or the task says it is complete. A
 * failed attempt goes to the task's handleFail and is followed by the pause [retryDelay] gives; the
 * successful attempt's value is emitted, so a flow that ends empty means every attempt failed.
 */
internal class RetryScheduler<T>(
    private val task: RetryTask<T>,
    private val dispatcher: CoroutineDispatcher,
    private var retryDelay: RetryDelay
) {
    /**
     * The flow reads this field at each pause, so a change also reaches flows already made.
     */
    fun withDelay(retryDelay: RetryDelay) = apply { this.retryDelay = retryDelay }

    fun asFlow(): Flow<T> = flow {
        var attempt = 0
        // Checked before each attempt; a task already complete never runs and the flow ends empty.
        while (!task.isComplete) {
            when (val result = task.get()) {
                is Success -> {
                    emit(result.value)
                    return@flow
                }
                is Failure -> {
                    task.handleFail(result.value)
                    // attempt starts at 0: with a 100 ms base the pauses run 100, 200, 400 ms.
                    delay(retryDelay.forAttempt(attempt++))
                }
            }
        }
    }.flowOn(dispatcher)
}
