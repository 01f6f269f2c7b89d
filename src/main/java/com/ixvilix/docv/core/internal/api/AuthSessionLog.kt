/*
 * Lazily formats a session exception into a log line when invoked.
 */
package com.ixvilix.docv.core.internal.api

internal class AuthSessionLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Session Exception: $error"
}
