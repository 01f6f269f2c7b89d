/*
 * Lazily formats an exception from the auth verify request into a log line.
 */
package com.ixvilix.docv.core.internal.api

internal class VerifyRequestExceptionLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Auth Verify Request Exception: $error"
}
