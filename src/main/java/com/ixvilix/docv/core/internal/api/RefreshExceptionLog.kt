/*
 * Lazily formats a refresh exception into a log line when invoked.
 */
package com.ixvilix.docv.core.internal.api

internal class RefreshExceptionLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Verification Exception: $error"
}
