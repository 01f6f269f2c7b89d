/*
 * Lazily builds a log message embedding the step update response's string form.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.client.statement.HttpResponse

internal class UpdateStepResponseLog(private val response: HttpResponse) : () -> String {
    override fun invoke(): String {
        return "Step Update: $response"
    }
}
