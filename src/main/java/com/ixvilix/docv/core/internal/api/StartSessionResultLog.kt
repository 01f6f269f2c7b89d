/*
 * Supplies, when invoked, log text embedding the start-session HTTP response's string form.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.client.statement.HttpResponse

private class StartSessionResultLog(private val response: HttpResponse) : () -> String {
    override fun invoke(): String = "Session Started: $response"
}
