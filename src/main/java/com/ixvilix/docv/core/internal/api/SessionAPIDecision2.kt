package com.ixvilix.docv.core.internal.api

/**
 * A log message supplier for the decision request.
 */
private data object SessionAPIDecision2 : () -> String {
    override fun invoke(): String = "Request Decision"
}
