/*
 * Lazily formats a refresh deserialization exception into a log line when invoked.
 */
package com.ixvilix.docv.core.internal.api

internal class RefreshDeserializationLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Refresh Deserialization Exception: $error"
}
