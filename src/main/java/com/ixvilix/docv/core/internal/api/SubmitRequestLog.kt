/*
 * Singleton message function logging that a submit is being requested.
 */
package com.ixvilix.docv.core.internal.api

private data object SubmitRequestLog : () -> String {
    override fun invoke(): String = "Request Submit"
}
