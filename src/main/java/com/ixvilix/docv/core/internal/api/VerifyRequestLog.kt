/*
 * Supplies a fixed log line marking that auth verification is being requested.
 */
package com.ixvilix.docv.core.internal.api

internal object VerifyRequestLog : () -> String {
    override fun invoke(): String = "Request Auth Verify"
}
