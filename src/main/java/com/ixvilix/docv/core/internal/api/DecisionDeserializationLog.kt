/*
 * Supplies, when invoked, log text for a decision deserialization exception.
 */
package com.ixvilix.docv.core.internal.api

private class DecisionDeserializationLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Decision Deserialization Exception: $error"
}
