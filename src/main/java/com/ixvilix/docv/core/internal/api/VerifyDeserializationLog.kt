/*
 * Lazily formats an auth verify deserialization exception into a log line.
 */
package com.ixvilix.docv.core.internal.api

internal class VerifyDeserializationLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Auth Verify Deserialization Exception: $error"
}
