/*
 * Lazily formats an auth error string into a log line when invoked.
 */
package com.ixvilix.docv.core.internal.api

internal class AuthErrorLog(private val error: String) : () -> String {
    override fun invoke(): String = "Auth Error: $error"
}
