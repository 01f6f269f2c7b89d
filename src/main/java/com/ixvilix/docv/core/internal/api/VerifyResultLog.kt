/*
 * Lazily formats an auth verify HttpResponse, through its toString, into a log line.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.client.statement.HttpResponse

internal class VerifyResultLog(private val response: HttpResponse) : () -> String {
    override fun invoke(): String = "Auth Verify result: ${response}"
}
