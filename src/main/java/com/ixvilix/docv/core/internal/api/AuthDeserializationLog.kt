/*
 * Lazily formats an auth deserialization exception into a log line when invoked.
 */
package com.ixvilix.docv.core.internal.api

internal class AuthDeserializationLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Auth Deserialization Exception: $error"
}
