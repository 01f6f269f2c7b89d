/*
 * Supplies a fixed log line marking that a refresh is being requested.
 */
package com.ixvilix.docv.core.internal.api

internal object RefreshRequestLog : () -> String {
    override fun invoke(): String = "Request Refresh"
}
