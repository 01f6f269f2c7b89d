/*
 * Supplies, when invoked, log text showing the start-session request's string form.
 */
package com.ixvilix.docv.core.internal.api

private class StartSessionBodyLog(private val request: APIContract.Transaction.Request) : () -> String {
    override fun invoke(): String = "request: $request"
}
