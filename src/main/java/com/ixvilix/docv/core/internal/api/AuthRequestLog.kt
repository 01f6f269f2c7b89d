/*
 * Supplies a fixed log line marking that authentication is being requested.
 */
package com.ixvilix.docv.core.internal.api

internal object AuthRequestLog : () -> String {
    override fun invoke(): String = "Request Authentication"
}
