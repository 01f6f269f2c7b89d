/*
 * Supplies, when invoked, log text for an exception while starting a session.
 */
package com.ixvilix.docv.core.internal.api

private class StartSessionExceptionLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Start Session Exception: $error"
}
