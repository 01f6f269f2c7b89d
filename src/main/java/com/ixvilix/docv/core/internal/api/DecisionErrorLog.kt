/*
 * Supplies, when invoked, log text for a decision error message.
 */
package com.ixvilix.docv.core.internal.api

private class DecisionErrorLog(private val error: String) : () -> String {
    override fun invoke(): String = "Decision Error: $error"
}
