/*
 * Lazily builds a log message from the update response's HTTP status only.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.client.statement.HttpResponse

internal class UpdateStepErrorLog(private val response: HttpResponse) : () -> String {
    override fun invoke(): String {
        return "Step Metadata Error: ${response.status}"
    }
}
