/*
 * Lazily builds a log message naming a deserialization exception during step creation.
 */
package com.ixvilix.docv.core.internal.api

internal class CreateStepDeserializeErrorLog(private val error: Exception) : () -> String {
    override fun invoke(): String {
        return "Step Creation Deserialization Exception: $error"
    }
}
