/*
 * Lazily formats a refresh error string into a log line when invoked.
 */
package com.ixvilix.docv.core.internal.api

internal class RefreshErrorLog(private val error: String) : () -> String {
    override fun invoke(): String = "Refresh Error: $error"
}
