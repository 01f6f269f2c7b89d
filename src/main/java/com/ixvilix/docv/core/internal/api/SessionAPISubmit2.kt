package com.ixvilix.docv.core.internal.api

/**
 * A fixed log message supplier for the submit request.
 */
private data object SessionAPISubmit2 : () -> String {
    override fun invoke(): String = "Request Submit"
}
