/*
 * Lazily formats an auth verify error string into a log line when invoked.
 */
package com.ixvilix.docv.core.internal.api

internal class VerifyErrorLog(private val error: String) : () -> String {
    override fun invoke(): String = "Auth Verify Error: $error"
}
