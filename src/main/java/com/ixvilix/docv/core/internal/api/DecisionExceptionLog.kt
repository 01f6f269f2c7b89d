/*
 * Supplies, when invoked, log text for an exception during a decision request.
 */
package com.ixvilix.docv.core.internal.api

private class DecisionExceptionLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Decision Exception: $error"
}
