/*
 * Supplies, when invoked, log text for a failure deserializing the submit response.
 */
package com.ixvilix.docv.core.internal.api

private class SubmitDeserializationLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Submit Deserialization Exception: $error"
}
