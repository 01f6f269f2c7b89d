package com.ixvilix.docv.core.internal.api

/**
 * Lazily formats a decision error given as a string.
 */
private class SessionAPIDecision6(private val error: String) : () -> String {
    override fun invoke(): String = "Decision Error: $error"
}
