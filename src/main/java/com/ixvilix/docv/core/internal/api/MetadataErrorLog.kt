/*
 * Lazily builds a log message carrying only the metadata response's HTTP status.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.client.statement.HttpResponse

internal class MetadataErrorLog(private val response: HttpResponse) : () -> String {
    override fun invoke(): String {
        return "Step Metadata Error: ${response.status}"
    }
}
