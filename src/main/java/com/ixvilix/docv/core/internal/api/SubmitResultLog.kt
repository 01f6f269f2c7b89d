/*
 * Supplies, when invoked, log text embedding the submit HTTP response's string form.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.client.statement.HttpResponse

private class SubmitResultLog(private val response: HttpResponse) : () -> String {
    override fun invoke(): String = "Submit result: $response"
}
