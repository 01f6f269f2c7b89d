package com.ixvilix.docv.core.internal.api

import io.ktor.http.ContentType

/**
 * Logs the JSON content type the challenge request declares, read from
 * ContentType.Application.Json.
 */
internal object ChallengeContentTypeLog : () -> String {
    override fun invoke(): String = "contentType: ${ContentType.Application.Json}"
}
