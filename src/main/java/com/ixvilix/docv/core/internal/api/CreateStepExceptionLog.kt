/*
 * Lazily builds a log message containing a step creation exception's text.
 */
package com.ixvilix.docv.core.internal.api

internal class CreateStepExceptionLog(private val error: Exception) : () -> String {
    override fun invoke(): String {
        return "Step Creation Exception: $error"
    }
}
