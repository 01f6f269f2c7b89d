/*
 * Supplies log text for a failure deserializing a 422 decision response.
 */
package com.ixvilix.docv.core.internal.api

private class DecisionUnprocessableDeserializationLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Decision 422 Deserialization Exception: $error"
}
