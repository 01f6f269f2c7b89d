/*
 * Lazily formats an authentication HttpResponse, through its toString, into a log line.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.client.statement.HttpResponse

internal class AuthResultLog(private val response: HttpResponse) : () -> String {
    override fun invoke(): String = "Authentication result: ${response}"
}
