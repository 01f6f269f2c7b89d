/*
 * Lazily builds a log message containing a step update exception's text.
 */
package com.ixvilix.docv.core.internal.api

internal class UpdateStepExceptionLog(private val error: Exception) : () -> String {
    override fun invoke(): String {
        return "Step Update Error: $error"
    }
}
