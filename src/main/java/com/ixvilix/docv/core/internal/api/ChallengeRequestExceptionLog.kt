/*
 * Lazily formats an exception from the auth challenge request into a log line.
 */
package com.ixvilix.docv.core.internal.api

internal class ChallengeRequestExceptionLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Auth Challenge Request Exception: $error"
}
