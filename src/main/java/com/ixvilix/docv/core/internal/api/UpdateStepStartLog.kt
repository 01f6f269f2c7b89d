/*
 * Lazily builds a log message naming the step id and the requested status's name.
 */
package com.ixvilix.docv.core.internal.api

internal class UpdateStepStartLog(
    private val stepId: String,
    private val request: APIContract.Step.Update.Request
) : () -> String {
    override fun invoke(): String {
        return "Update Step: $stepId to ${request.status.name}"
    }
}
