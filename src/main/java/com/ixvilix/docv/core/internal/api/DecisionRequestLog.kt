/*
 * Singleton message function logging that a decision is being requested.
 */
package com.ixvilix.docv.core.internal.api

private data object DecisionRequestLog : () -> String {
    override fun invoke(): String = "Request Decision"
}
