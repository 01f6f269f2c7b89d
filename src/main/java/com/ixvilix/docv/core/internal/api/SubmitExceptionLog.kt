/*
 * Supplies, when invoked, log text for an exception during a submit request.
 */
package com.ixvilix.docv.core.internal.api

private class SubmitExceptionLog(private val error: Exception) : () -> String {
    override fun invoke(): String = "Submit Exception: $error"
}
