/*
 * Supplies log text with only the HTTP status of a failed start-session response.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.client.statement.HttpResponse

private class StartSessionErrorLog(private val response: HttpResponse) : () -> String {
    override fun invoke(): String = "Start Session Error: ${response.status}"
}
