/*
 * Sends an authorized GET for the SDK feature configuration and decodes the reply into a Response.
 * It combines host, client, authorized() and version from its supertypes with the request's
 * version and platform. Only a 200 reply is decoded; every other path ends in a Failure carrying a
 * message or status code.
 */
package com.ixvilix.docv.core.internal.api

import logging.Logger
import com.ixvilix.docv.core.internal.patterns.railway.Failure
import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult
import com.ixvilix.docv.core.internal.patterns.railway.Success
import injection.LazyFactory
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.decodeFromString

/**
 * Fetches the SDK feature configuration; every outcome, including thrown exceptions, is returned
 * as a RailwayResult rather than propagated, except the caller's cancellation.
 */
internal class FeatureConfigAPI : BaseAPI(), IFeatureConfigAPI {
    private val logger: Logger by LazyFactory.inject(Logger::class)

    override suspend fun getConfiguration(request: APIContract.FeatureConfig.Request): RailwayResult<APIContract.FeatureConfig.Response, Error> {
        try {
            logger.info { "Request FeatureConfig"}
            val httpRequest = HttpRequestBuilder(
                ).apply {
                    // The first call sets the base address and the second block appends version
                    // and platform as query parameters on top of it.
                    url("$host/$CONFIG_URL")
                    url {
                        parameters.append(KEY_URL_PARAM_SDK_VERSION, request.version)
                        parameters.append(KEY_URL_PARAM_PLATFORM, request.platform)
                    }
                    headers {
                        append(HttpHeaders.Authorization, authorized())
                        append("Accept-Version", version)
                    }
                    method = HttpMethod.Get
                }

            val response: HttpResponse = client.request(httpRequest)

            logger.debug {"FeatureConfig result: " + response }
            // Only exactly 200 counts as success, so another 2xx such as 204 goes to the else
            // branch and yields Failure(Error("204")).
            if(response.status == HttpStatusCode.OK){
                try {
                    // The body is read as text and decoded separately, so a malformed payload is
                    // logged as a deserialization error and not by the outer handler.
                    val json = response.call.body<String>()
                    val payload = HttpClient.JSON_CLIENT.decodeFromString<APIContract.FeatureConfig.Response>(json)
                    return Success(payload)
                } catch (ex: Exception){
                    logger.error { "Feature config Deserialization Exception: $ex" }
                    return Failure(Error(ex.message))
                }
            } else {
                // The error body is only logged; the Failure carries just the numeric status, e.g.
                // "404".
                val errorBody = response.call.body<String>()
                logger.error { "Feature config Error: $errorBody" }
                return Failure(Error(response.status.value.toString()))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error { "Feature config Exception: $e" }
            return Failure(Error(e.message))
        }
    }

    companion object {
        private const val CONFIG_URL = "client/configs/sdk-versions?"

        private const val KEY_URL_PARAM_SDK_VERSION = "version"
        private const val KEY_URL_PARAM_PLATFORM = "platform"
    }
}
