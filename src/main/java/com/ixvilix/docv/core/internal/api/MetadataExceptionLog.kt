/*
 * Lazily builds a log message containing a metadata call's exception text.
 */
package com.ixvilix.docv.core.internal.api

internal class MetadataExceptionLog(private val error: Exception) : () -> String {
    override fun invoke(): String {
        return "Step Metadata Exception: $error"
    }
}
