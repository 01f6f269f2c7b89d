/*
 * Lazily renders the challenge request, built from shortcode and code challenge with the S256
 * method, as a log line.
 */
package com.ixvilix.docv.core.internal.api

internal class ChallengeBodyLog(private val shortcode: String, private val codeChallenge: String) : () -> String {
    override fun invoke(): String = "Body: " + "${
        APIContract.Auth.Challenge.Request(
            shortcode,
            codeChallenge,
            APIContract.Auth.ChallengeMethod.S256
        )
    }"
}
