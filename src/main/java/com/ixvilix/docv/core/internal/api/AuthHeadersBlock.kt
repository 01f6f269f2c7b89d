/*
 * Adds two headers to a Ktor request: the authorization value from api.authorized() and the api's
 * Accept-Version value.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

internal class AuthHeadersBlock(private val api: StepAPI) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append(HttpHeaders.Authorization, api.authorized())
        headers.append("Accept-Version", api.version)
    }
}
