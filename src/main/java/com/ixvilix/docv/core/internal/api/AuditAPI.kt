/*
 * Posts a consent record as JSON to the audit route on the configured host, adding authorization
 * and Accept-Version headers from the shared base API. The outcome comes back as a railway result
 * rather than an exception: only HTTP 200 yields Success.
 */
package com.ixvilix.docv.core.internal.api

import com.ixvilix.docv.core.internal.patterns.railway.Failure
import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult
import com.ixvilix.docv.core.internal.patterns.railway.Success
import injection.LazyFactory
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import logging.Logger

internal class AuditAPI : BaseAPI(), IAuditAPI {
    private val logger: Logger by LazyFactory.inject(Logger::class)

    override suspend fun recordConsent(
        request: APIContract.Audit.Consent.Request
    ): RailwayResult<Unit, Error> {
        try {
            logger.info { "Record Consent" }
            val response: HttpResponse = client.post("$host/$ROOT_ROUTE/recordConsent") {
                headers {
                    append(HttpHeaders.Authorization, authorized())
                    append("Accept-Version", version)
                }
                contentType(ContentType.Application.Json)
                setBody(request)
            }
            logger.debug { "Record Consent response: $response" }
            // Any other status becomes a Failure with the numeric code as text, so 404 gives "404"
            // and even 201 fails.
            if (response.status != HttpStatusCode.OK) {
                logger.error { "Record Consent Error: ${response.status}" }
                return Failure(Error(response.status.value.toString()))
            }
            return Success(Unit)
        } catch (e: Exception) {
            // Exceptions from sending the request are logged and returned as a Failure carrying
            // the exception message, which may be null.
            logger.error { "Record Consent Exception: $e" }
            return Failure(Error(e.message))
        }
    }

    companion object {
        const val ROOT_ROUTE = "client/audit"
    }
}
