/*
 * Lazily builds a log message naming the type of the step request.
 */
package com.ixvilix.docv.core.internal.api

internal class CreateStepStartLog(private val request: APIContract.Step.Request) : () -> String {
    override fun invoke(): String {
        return "Create Step: ${request.type.name}"
    }
}
