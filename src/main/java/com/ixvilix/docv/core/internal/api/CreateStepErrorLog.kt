/*
 * Lazily builds a log message prefixing the given step creation error.
 */
package com.ixvilix.docv.core.internal.api

internal class CreateStepErrorLog(private val error: String) : () -> String {
    override fun invoke(): String {
        return "Step Creation Error: $error"
    }
}
