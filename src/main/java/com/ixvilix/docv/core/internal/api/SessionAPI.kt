/*
 * Sends three transaction requests through the inherited Ktor client and turns each outcome into a
 * RailwayResult instead of letting errors escape. Every request carries an Authorization header
 * from authorized() and an Accept-Version header from version. start posts a JSON body and only
 * counts 201 as success. submit and decision decode the response body into their contract types,
 * and each accepts one non-200 status as a decodable answer. Any other status becomes a Failure
 * holding the numeric code as text, and any thrown exception becomes a Failure holding its
 * message.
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
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.decodeFromString
import logging.Logger

internal class SessionAPI : BaseAPI(), ISessionAPI {
    companion object {
        /**
         * Base path placed after host with a slash; submit and decision append /submit and
         * /decision to it, while start posts to the bare path.
         */
        const val ROOT_ROUTE = "client/transactions"
    }

    /**
     * Resolved through the LazyFactory delegate on first use, not when the class is built.
     */
    private val logger: Logger by LazyFactory.inject(Logger::class)

    /**
     * The success value is Unit, so the caller learns only whether the server answered 201
     * Created; even a 200 is treated as failure.
     */
    override suspend fun start(request: APIContract.Transaction.Request): RailwayResult<Unit, Error> {
        return try {
            logger.info { "Starting transaction" }
            LazyFactory.get(Logger::class).debug { "Request: $request" }
            val response: HttpResponse = client.post("$host/$ROOT_ROUTE") {
                headers {
                    append(HttpHeaders.Authorization, authorized())
                    append("Accept-Version", version)
                }
                contentType(ContentType.Application.Json)
                // The explicit type argument fixes the declared type that the client serializes,
                // matching the JSON content type set just above.
                setBody<APIContract.Transaction.Request>(request)
            }
            logger.debug { "Starting transaction response: $response" }

            when (response.status) {
                HttpStatusCode.Created -> {
                    Success(Unit)
                }

                else -> {
                    logger.error { "Failed to start transaction, $response" }
                    // Only the status code survives into the Error; for example a 400 response
                    // yields an Error whose message is "400".
                    Failure(Error("${response.status.value}"))
                }
            }
        } catch (e: Exception) {
            logger.error { "Failed to start transaction: ${e.message}" }
            // Network or serialization exceptions land here; a null exception message gives an
            // Error with a null message.
            Failure(Error(e.message))
        }
    }

    override suspend fun submit(): RailwayResult<APIContract.Transaction.Submit.Response, Error> {
        return try {
            logger.info { "Starting api submit" }
            val response: HttpResponse = client.post("$host/$ROOT_ROUTE/submit") {
                headers {
                    append(HttpHeaders.Authorization, authorized())
                    append("Accept-Version", version)
                }
            }
            logger.debug { "api submit response: $response" }

            when (response.status) {
                HttpStatusCode.OK -> {
                    try {
                        // The body is read as a String and decoded with the shared JSON_CLIENT, so
                        // malformed JSON becomes a Failure in the inner catch rather than reaching
                        // the outer one.
                        Success(HttpClient.JSON_CLIENT.decodeFromString<APIContract.Transaction.Submit.Response>(response.body()))
                    } catch (e: Exception) {
                        logger.error { "Failed to read api submit response: ${e.message}" }
                        Failure(Error(e.message))
                    }
                }
                // Unauthorized responses also carry a decodable body
                HttpStatusCode.Unauthorized -> {
                    try {
                        // A 401 is returned as Success with the same Response type as a 200, so
                        // callers must tell the two apart from the decoded contents.
                        Success(HttpClient.JSON_CLIENT.decodeFromString<APIContract.Transaction.Submit.Response>(response.body()))
                    } catch (e: Exception) {
                        logger.error { "Failed to read unauthorized api submit response: ${e.message}" }
                        Failure(Error(e.message))
                    }
                }
                else -> {
                    // The body is read as text only to log it; the returned Error still carries
                    // just the status code.
                    val body: String = response.body()
                    logger.error { "Failed to call api submit: $body" }
                    Failure(Error("${response.status.value}"))
                }
            }
        } catch (e: Exception) {
            logger.error { "Failed to call api submit: ${e.message}" }
            Failure(Error(e.message))
        }
    }

    /**
     * Uses GET, unlike start and submit, and sends no request body.
     */
    override suspend fun decision(): RailwayResult<APIContract.Transaction.Decision.Response, Error> {
        return try {
            logger.info { "Retrieving api decision" }
            val response: HttpResponse = client.get("$host/$ROOT_ROUTE/decision") {
                headers {
                    append(HttpHeaders.Authorization, authorized())
                    append("Accept-Version", version)
                }
            }
            logger.debug { "api decision response: $response" }

            when (response.status) {
                HttpStatusCode.OK -> {
                    try {
                        Success(HttpClient.JSON_CLIENT.decodeFromString<APIContract.Transaction.Decision.Response>(response.body()))
                    } catch (e: Exception) {
                        logger.error { "Failed to read api decision response: ${e.message}" }
                        Failure(Error(e.message))
                    }
                }
                // A 422 is decoded into the same Decision.Response and returned as Success,
                // exactly like a 200.
                HttpStatusCode.UnprocessableEntity -> {
                    try {
                        Success(HttpClient.JSON_CLIENT.decodeFromString<APIContract.Transaction.Decision.Response>(response.body()))
                    } catch (e: Exception) {
                        logger.error { "Failed to read unprocessable api decision response: ${e.message}" }
                        Failure(Error(e.message))
                    }
                }
                else -> {
                    // If reading this body throws, the outer catch turns it into a Failure with
                    // the exception message instead of the status code.
                    val body: String = response.body()
                    logger.error { "Failed to retrieve api decision: $body" }
                    Failure(Error("${response.status.value}"))
                }
            }
        } catch (e: Exception) {
            logger.error { "Failed to retrieving api decision result: ${e.message}" }
            Failure(Error(e.message))
        }
    }
}
