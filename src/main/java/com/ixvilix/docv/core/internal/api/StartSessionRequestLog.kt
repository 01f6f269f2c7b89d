/*
 * Singleton message function logging that a session start is being requested.
 */
package com.ixvilix.docv.core.internal.api

private data object StartSessionRequestLog : () -> String {
    override fun invoke(): String = "Request Session"
}
