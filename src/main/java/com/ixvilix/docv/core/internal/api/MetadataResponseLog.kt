/*
 * Lazily builds a log message embedding the whole metadata response's string form.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.client.statement.HttpResponse

internal class MetadataResponseLog(private val response: HttpResponse) : () -> String {
    override fun invoke(): String {
        return "Step Metadata: $response"
    }
}
