/*
 * Log message supplier, built only when invoked, embedding the response's string form.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.client.statement.HttpResponse

internal class CreateStepCreatedLog(private val response: HttpResponse) : () -> String {
    override fun invoke(): String {
        return "Step Created: $response"
    }
}
