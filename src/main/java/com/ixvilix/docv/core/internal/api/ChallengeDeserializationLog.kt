/*
 * Lazily formats an auth challenge deserialization exception into a log line.
 */
package com.ixvilix.docv.core.internal.api

internal class ChallengeDeserializationLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Auth Challenge Deserialization Exception: $error"
}
