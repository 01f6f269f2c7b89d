/*
 * Calls the backend's handover endpoints through the Ktor client inherited from BaseAPI and turns
 * each reply into a RailwayResult. qrCode posts the redirect URL as JSON, and stepStatus fetches
 * the current status; both send the authorization value and the Accept-Version header from the
 * base class. Each reads the body as text and decodes it with HttpClient.JSON_CLIENT only on 200
 * OK, so transport, status and decoding problems all reach the caller as a Failure instead of a
 * thrown exception.
 */
package com.ixvilix.docv.core.internal.api

import com.ixvilix.docv.core.internal.patterns.railway.Failure
import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult
import com.ixvilix.docv.core.internal.patterns.railway.Success
import injection.LazyFactory
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.decodeFromString
import logging.Logger

internal class HandoverAPI : BaseAPI(), IHandoverAPI {
    private val logger: Logger by LazyFactory.inject(Logger::class)

    @Suppress("TooGenericExceptionCaught")
    override suspend fun qrCode(redirectUrl: String): RailwayResult<APIContract.Handover.QrCode.Response, Error> {
        try {
            logger.info { "Request QR Code" }
            val result = client.post {
                url("$host/client/handover")
                headers {
                    append(HttpHeaders.Authorization, authorized())
                    append("Accept-Version", version)
                }
                contentType(ContentType.Application.Json)

                setBody(APIContract.Handover.QrCode.Request(redirectUrl))
            }
            logger.debug { "QR Code result: $result" }
            // Any status other than 200 counts as failure, even another 2xx: a 201 reply yields
            // Failure(Error("201")), and the body text is only logged, never returned.
            return if (result.status != HttpStatusCode.OK) {
                val error = result.body<String>()
                logger.error { "QR Code Error: $error" }
                Failure(Error(result.status.value.toString()))
            } else {
                // This inner catch separates a malformed 200 body from transport errors, which
                // fall through to the outer catch instead.
                try {
                    Success(
                        HttpClient.JSON_CLIENT.decodeFromString<APIContract.Handover.QrCode.Response>(
                            result.body<String>()
                        )
                    )
                } catch (ex: Exception) {
                    logger.error { "QR Code Deserialization Exception: $ex" }
                    Failure(Error(ex.message))
                }
            }
        } catch (ex: Exception) {
            logger.error { "QR Code Request Exception: $ex" }
            // ex.message can be null, so the returned Error may carry no text.
            return Failure(Error(ex.message))
        }
    }

    @Suppress("TooGenericExceptionCaught")
    override suspend fun stepStatus(): RailwayResult<APIContract.Handover.Status.Response, Error> {
        try {
            // This is a GET with no body, so no content type is set, and unlike qrCode nothing is
            // logged before the request.
            val result = client.get {
                url("$host/client/handover/status")
                headers {
                    append(HttpHeaders.Authorization, authorized())
                    append("Accept-Version", version)
                }
            }
            // This applies the same status rule as qrCode: only 200 OK is decoded, and the caller
            // sees just the numeric code.
            return if (result.status != HttpStatusCode.OK) {
                val error = result.body<String>()
                logger.error { "Handover Status Error: $error" }
                Failure(Error(result.status.value.toString()))
            } else {
                try {
                    return Success(
                        HttpClient.JSON_CLIENT.decodeFromString<APIContract.Handover.Status.Response>(
                            result.body<String>()
                        )
                    )
                } catch (ex: Exception) {
                    logger.error { "Handover Status Deserialization Exception: $ex" }
                    Failure(Error(ex.message))
                }
            }
        } catch (ex: Exception) {
            logger.error { "Handover Status Exception: $ex" }
            return Failure(Error(ex.message))
        }
    }
}
