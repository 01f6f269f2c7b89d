package app.tracking

import com.ixvilix.docv.core.internal.api.APIContract
import com.ixvilix.docv.core.internal.api.StepAPI
import injection.LazyFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Tracks the verification steps at the backend. Calls are sent one at a time in the order they were
 * made, so a status always lands on the step created before it.
 */
internal class StepTracker private constructor() {
    private val stepAPI: StepAPI by LazyFactory.inject(StepAPI::class)
    private val stepIds = mutableMapOf<APIContract.Step.Type, String>()
    /**
     * Unlimited capacity, so trySend never fails for lack of room and no caller ever blocks.
     */
    private val calls = Channel<suspend () -> Unit>(Channel.UNLIMITED)

    init {
        // A single consumer runs each call to completion before taking the next one, which keeps
        // backend calls in the order they were sent.
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            for (call in calls) call()
        }
    }

    /** Creates the step at the backend; later statuses of that type go to it. */
    fun setStep(type: APIContract.Step.Type) {
        calls.trySend {
            stepAPI.create(APIContract.Step.Request(type)).sideEffect { stepIds[type] = it.stepId }
        }
    }

    /** Updates the status of the step of that type created before. */
    fun setStepStatus(type: APIContract.Step.Type, status: APIContract.Step.Status) {
        calls.trySend {
            // Without a stored id for this type, for example when no create for it has succeeded,
            // the update is dropped without a call.
            stepIds[type]?.let { stepAPI.update(it, APIContract.Step.Update.Request(status)) }
        }
    }

    companion object {
        /**
         * A lazy singleton with a private constructor, so the whole process shares one queue and
         * one id map.
         */
        val instance: StepTracker by lazy { StepTracker() }
    }
}
