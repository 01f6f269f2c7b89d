/*
 * Sends the client's four authentication calls (license auth, shortcode challenge,
 * authorization-code verification and token refresh) and turns each reply into a RailwayResult.
 * Every method follows one path: log, build a request to host with an Accept-Version header, then
 * on HTTP 200 read the body as text and decode it with HttpClient.JSON_CLIENT into the return
 * type, otherwise wrap the status code in a Failure. challenge and verify form a PKCE exchange:
 * challenge sends a code challenge, and verify later sends the verifier, which must be the one
 * that produced that challenge.
 */
package com.ixvilix.docv.core.internal.api

import android.os.Build
import com.ixvilix.docv.core.internal.patterns.railway.Failure
import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult
import com.ixvilix.docv.core.internal.patterns.railway.Success
import i.PkceGenerator
import injection.LazyFactory
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlinx.serialization.decodeFromString
import logging.Logger

/**
 * The public methods do not let exceptions escape their bodies: each catches Exception and returns
 * Failure, whose Error holds either the exception message, which may be null, or the HTTP status
 * code as text.
 */
internal class AuthAPI : BaseAPI(), IAuthAPI {

    //region DI

    private val logger: Logger by LazyFactory.inject(Logger::class)
    /**
     * Holds the PKCE material: challenge sends its codeChallenge() and verify sends its
     * codeVerifier(), so both calls read from this one injected instance.
     */
    private val pkce: PkceGenerator by LazyFactory.inject(PkceGenerator::class)

    //endregion

    //region Public interfaces

    override suspend fun auth(
        license: String, request: APIContract.Auth.Request
    ): RailwayResult<APIContract.Auth.Response, Error> {
        // The outer try covers the network call and the read of an error body, while decoding
        // errors on a 200 reply are caught by the inner try so they are logged with their own
        // message.
        try {
            // Log the call
            logger.debug { "Requesting authentication" }

            // Create the base request
            client.request {
                this.url("$host/auth")
                this.headers {
                    // The license goes through authorization() to form the header value; verify
                    // uses the same helper with the authorization code instead.
                    this.append(HttpHeaders.Authorization, authorization(license))
                    this.append("Accept-Version", version)
                }
                this.contentType(ContentType.Application.Json)
                this.setBody(request)
                this.method = HttpMethod.Post
            }
                // Process the response
                .let {
                    // Logs the response object itself, not its body, which is read only in the
                    // branches below.
                    logger.info { "Auth response: $it" }
                    // Decode body and return val or err
                    if (it.status == HttpStatusCode.OK) {
                        // Because let is inline, this return leaves auth itself; the decode target
                        // type is inferred from the function's return type,
                        // APIContract.Auth.Response.
                        return try {
                            val body = it.call.body<String>()
                            Success(HttpClient.JSON_CLIENT.decodeFromString(body))
                        } catch (e: Exception) {
                            logger.error { "Auth response decoding failed: ${e.message}" }
                            Failure(Error(e.message))
                        }
                    } else {
                        // The body is read only for the log line; the caller gets just the status,
                        // so a 401 reply yields Failure(Error("401")). An exception while reading
                        // this body falls to the outer catch.
                        val body = it.call.body<String>()
                        logger.error { "Auth failed: $body" }
                        return Failure(Error(it.status.value.toString()))
                    }
                }
        } catch (e: Exception) {
            logger.error { "Auth request failed: ${e.message}" }
            return Failure(Error(e.message))
        }
    }

    override suspend fun challenge(
        shortcode: String
    ): RailwayResult<APIContract.Auth.Challenge.Response, Error> {
        try {
            // Log the call
            logger.debug { "Requesting shortcode challenge" }

            // Build the PKCE code challenge
            val codeChallenge = pkce.codeChallenge()

            // Log headers
            logger.debug { "Headers: Accept-Version, $version" }

            // Create the base request
            logger.debug { "Creating challenge request" }
            logger.debug { "Body: shortcode=$shortcode, codeChallenge=$codeChallenge" }
            // Unlike auth and verify, no Authorization header is sent; the body carries the
            // shortcode, the code challenge and the challenge method.
            client.request {
                this.url("$host/shortcode")
                this.headers {
                    this.append("Accept-Version", version)
                }
                this.contentType(ContentType.Application.Json)
                // S256 tells the server that the challenge is the base64url-encoded SHA-256 of a
                // verifier, which the server checks when verify later sends that verifier.
                this.setBody(
                    APIContract.Auth.Challenge.Request(
                        shortcode = shortcode,
                        codeChallenge = codeChallenge,
                        codeChallengeMethod = APIContract.Auth.ChallengeMethod.S256,
                    )
                )
                this.method = HttpMethod.Post
            }
                // Process the response
                .let {
                    logger.info { "Challenge response: $it" }
                    // Decode body and return val or err
                    if (it.status == HttpStatusCode.OK) {
                        return try {
                            val body = it.call.body<String>()
                            Success(HttpClient.JSON_CLIENT.decodeFromString(body))
                        } catch (e: Exception) {
                            logger.error { "Challenge response decoding failed: ${e.message}" }
                            Failure(Error(e.message))
                        }
                    } else {
                        val body = it.call.body<String>()
                        logger.error { "Challenge failed: $body" }
                        return Failure(Error(it.status.value.toString()))
                    }
                }
        } catch (e: Exception) {
            logger.error { "Challenge request failed: ${e.message}" }
            return Failure(Error(e.message))
        }
    }

    override suspend fun verify(
        authorizationCode: String
    ): RailwayResult<APIContract.Auth.Response, Error> {
        try {
            // Log the call
            logger.debug { "Verifying authorization code" }
            // Build the PKCE verifier
            val verifier = pkce.codeVerifier()

            // Create the base request
            client.request {
                // Exchanges the authorization code, sent as the Authorization header, together
                // with the PKCE verifier and device details, for the same response type that auth
                // returns.
                this.url("$host/authorize/client")
                this.headers {
                    this.append(HttpHeaders.Authorization, authorization(authorizationCode))
                    this.append("Accept-Version", version)
                }
                this.contentType(ContentType.Application.Json)
                // Build fields come from Java, so the elvis fallbacks cover a null model,
                // manufacturer or release; the platform is always GOOGLE and the locale always
                // en-US, whatever the device settings are.
                this.setBody(
                    APIContract.Auth.Verify.Request(
                        codeVerifier = verifier,
                        platform = APIContract.Device.Platform.fromString("GOOGLE"),
                        deviceModel = Build.MODEL ?: "Android Model",
                        deviceManufacturer = Build.MANUFACTURER ?: "Android",
                        deviceSoftware = Build.VERSION.RELEASE ?: "0",
                        // Chosen interface language (ex. "en-US", "fr-CA", "zh-TW").
                        deviceLocale = "en-US",
                    )
                )
                this.method = HttpMethod.Post
            }
                // Process the response
                .let {
                    logger.info { "Verify response: $it" }
                    // Decode body and return val or err
                    if (it.status == HttpStatusCode.OK) {
                        // Same decode path as auth: a 200 body that does not match
                        // APIContract.Auth.Response becomes a Failure carrying the decoder's
                        // message.
                        return try {
                            val body = it.call.body<String>()
                            Success(HttpClient.JSON_CLIENT.decodeFromString(body))
                        } catch (e: Exception) {
                            logger.error { "Verify response decoding failed: ${e.message}" }
                            Failure(Error(e.message))
                        }
                    } else {
                        val body = it.call.body<String>()
                        logger.error { "Verify failed: $body" }
                        return Failure(Error(it.status.value.toString()))
                    }
                }
        } catch (e: Exception) {
            logger.error { "Verify request failed: ${e.message}" }
            return Failure(Error(e.message))
        }
    }

    override suspend fun refresh(
        request: APIContract.Auth.Refresh.Request
    ): RailwayResult<APIContract.Auth.Refresh.Response, Error> {
        try {
            // Log the call
            logger.debug { "Refreshing authentication" }

            // Unlike the other calls this is a GET with no body, and its Authorization value comes
            // from refresh() rather than from an argument of this method.
            client.request {
                this.url("$host/auth/refresh")
                this.headers {
                    this.append(HttpHeaders.Authorization, refresh())
                    this.append("Accept-Version", version)
                }
                this.method = HttpMethod.Get
            }
                // Process the response
                .let {
                    logger.info { "Refresh response: $it" }
                    // Decode body and return val or err
                    if (it.status == HttpStatusCode.OK) {
                        // The decode target here is APIContract.Auth.Refresh.Response, again
                        // inferred from the function's return type.
                        return try {
                            val body = it.call.body<String>()
                            Success(HttpClient.JSON_CLIENT.decodeFromString(body))
                        } catch (e: Exception) {
                            logger.error { "Refresh response decoding failed: ${e.message}" }
                            Failure(Error(e.message))
                        }
                    } else {
                        val body = it.call.body<String>()
                        logger.error { "Refresh failed: $body" }
                        return Failure(Error(it.status.value.toString()))
                    }
                }
        } catch (e: Exception) {
            // Covers transport errors and failed reads of a non-OK body; the Failure carries the
            // exception message, or null when the exception has none.
            logger.error { "Refresh request failed: ${e.message}" }
            return Failure(Error(e.message))
        }
    }

    //endregion Public interfaces
}
