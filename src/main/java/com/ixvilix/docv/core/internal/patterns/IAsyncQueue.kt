package com.ixvilix.docv.core.internal.patterns

import com.ixvilix.docv.core.internal.api.APIContract
import queue.QueueAction
import queue.QueueTask

/**
 * Defines a basic interface for processes which can be queued up.
 */
internal interface IAsyncQueue {
    /**
     * Three ways to queue work: an API step, a queue action or a queue task.
     */
    fun enqueueStep(step: APIContract.Step.Type)
    fun enqueueAction(action: QueueAction)
    fun enqueueTask(task: QueueTask)
}
