/*
 * Supplies, when invoked, log text for a submit error message.
 */
package com.ixvilix.docv.core.internal.api

private class SubmitErrorLog(private val error: String) : () -> String {
    override fun invoke(): String = "Submit Error: $error"
}
