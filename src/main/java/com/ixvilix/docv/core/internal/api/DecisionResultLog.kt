/*
 * Supplies, when invoked, log text embedding the decision HTTP response's string form.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.client.statement.HttpResponse

private class DecisionResultLog(private val response: HttpResponse) : () -> String {
    override fun invoke(): String = "Decision result: $response"
}
