package com.ixvilix.docv.core.internal.api

/**
 * Produces the same text as SubmitDeserializationLog.
 */
private class SubmitUnauthorizedDeserializationLog(private val error: Exception) : () -> String {
    /**
     * The prefix is followed by the exception's toString.
     */
    override fun invoke(): String = "Submit Deserialization Exception: $error"
}
