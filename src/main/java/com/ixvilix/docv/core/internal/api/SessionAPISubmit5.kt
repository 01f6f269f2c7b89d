package com.ixvilix.docv.core.internal.api

/**
 * Produces the same text as SessionAPISubmit4.
 */
private class SessionAPISubmit5(private val error: Exception) : () -> String {
    override fun invoke(): String = "Submit Deserialization Exception: $error"
}
