/*
 * Lazily formats an auth challenge error string into a log line.
 */
package com.ixvilix.docv.core.internal.api

internal class ChallengeErrorLog(private val error: String) : () -> String {
    override fun invoke(): String = "Auth Challenge Error: $error"
}
