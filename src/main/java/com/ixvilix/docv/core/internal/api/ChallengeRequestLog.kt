/*
 * Supplies a fixed log line marking that an auth challenge is being requested.
 */
package com.ixvilix.docv.core.internal.api

internal object ChallengeRequestLog : () -> String {
    override fun invoke(): String = "Request Auth Challenge"
}
