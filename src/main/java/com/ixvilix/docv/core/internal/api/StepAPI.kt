/*
 * Sends step requests to a backend through a Ktor client: create posts JSON and decodes a Created
 * answer, update and metadata post JSON and expect OK, and upload runs a multipart image post
 * through a retry scheduler. Every request carries the Authorization value from authorized() and
 * an Accept-Version header, on routes built from host and ROOT_ROUTE. Results come back as
 * RailwayResult, with Failure holding an Error whose message is the HTTP status code or an
 * exception message. UploadImage is the retried unit; its handleFail turns a failure into error
 * metadata sent through metadata with isError set.
 */
package com.ixvilix.docv.core.internal.api

import com.ixvilix.docv.core.internal.api.model.IMetadata
import com.ixvilix.docv.core.internal.patterns.railway.Failure
import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult
import com.ixvilix.docv.core.internal.patterns.railway.Success
import h.MetadataFactory
import injection.LazyFactory
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.request.forms.formData
import io.ktor.client.request.forms.submitFormWithBinaryData
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.utils.io.core.use
import j.RetryScheduler
import j.RetryTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import logging.Logger
import o.RetryDelay

/**
 * Step API
 */
internal class StepAPI(val engine: HttpClientEngine? = null) : BaseAPI(), IStepAPI {

    /**
     * Resolved from LazyFactory on first use, so the Logger binding must be registered before any
     * call logs.
     */
    private val logger: Logger by LazyFactory.inject(Logger::class)

    /**
     * The body is read as a String and decoded separately, so a malformed answer is logged apart
     * from transport errors; the outer catch covers exceptions thrown while sending.
     */
    override suspend fun create(request: APIContract.Step.Request): RailwayResult<APIContract.Step.Response, Error> {
        return try {
            logger.debug { "Create step request: $request" }
            val response: HttpResponse = client.post("$host/$ROOT_ROUTE") {
                headers {
                    append(HttpHeaders.Authorization, authorized())
                    append("Accept-Version", version)
                }
                contentType(ContentType.Application.Json)
                setBody(request)
            }
            logger.info { "Create step response: $response" }
            // Only 201 counts here, so a 200 answer still takes the failure branch.
            if (response.status == HttpStatusCode.Created) {
                try {
                    val responseBody = response.body<String>()
                    Success(HttpClient.JSON_CLIENT.decodeFromString<APIContract.Step.Response>(responseBody))
                } catch (ex: Exception) {
                    logger.error { "Create step response could not be decoded: ${ex.message}" }
                    Failure(Error(ex.message))
                }
            } else {
                // The body is read only for the log; the Error carries just the code, so a 404
                // gives Error("404").
                val responseBody = response.body<String>()
                logger.error { "Create step failed: $responseBody" }
                Failure(Error(response.status.value.toString()))
            }
        } catch (ex: Exception) {
            logger.error { "Create step error: ${ex.message}" }
            Failure(Error(ex.message))
        }
    }

    /**
     * Posts to {host}/client/transactions/steps/{stepId}/update; exactly 200 means success and any
     * other status returns early with its code.
     */
    override suspend fun update(
        stepId: String,
        request: APIContract.Step.Update.Request
    ): RailwayResult<Unit, Error> {
        return try {
            logger.debug { "Update step $stepId request: $request" }
            val response: HttpResponse = client.post("$host/$ROOT_ROUTE/$stepId/update") {
                headers {
                    append(HttpHeaders.Authorization, authorized())
                    append("Accept-Version", version)
                }
                contentType(ContentType.Application.Json)
                setBody(request)
            }
            logger.info { "Update step response: $response" }
            if (response.status != HttpStatusCode.OK) {
                logger.error { "Update step failed: $response" }
                return Failure(Error(response.status.value.toString()))
            }
            Success(Unit)
        } catch (ex: Exception) {
            logger.error { "Update step error: ${ex.message}" }
            Failure(Error(ex.message))
        }
    }

    /**
     * Success only needs the flow to emit at least one item within the first four.
     */
    override suspend fun upload(
        stepId: String,
        imageType: APIContract.Step.Type,
        image: ByteArray
    ): RailwayResult<Unit, Error> {
        // Retries the upload with backoff; an empty result means every attempt failed
        val backoff = RetryDelay(5L)
        val scheduler = RetryScheduler(UploadImage(stepId, imageType, image), Dispatchers.Default, backoff)
        // take(4) caps collection at four items, and toList suspends until four arrive or the flow
        // ends.
        val result = scheduler.withDelay(backoff).asFlow().take(4).toList()
        return if (result.isNotEmpty()) Success(Unit) else
            Failure(Error("Image Upload failed backoff"))
    }

    override suspend fun metadata(
        stepId: String,
        request: APIContract.Step.Metadata.Request,
        isError: Boolean
    ): RailwayResult<Unit, Error> {
        return try {
            logger.debug { "Sending step metadata" }
            val response: HttpResponse = client.post("$host/$ROOT_ROUTE/$stepId/metadata") {
                headers {
                    append(HttpHeaders.Authorization, authorized())
                    append("Accept-Version", version)
                    if (isError) {
                        // The first non-null map value becomes the error header; an empty map or
                        // all-null values make firstNotNullOf throw, and the catch below turns
                        // that into a Failure.
                        append(HEAD_ERROR, request.metadata.firstNotNullOf { it.value })
                    }
                }
                contentType(ContentType.Application.Json)
                setBody(request)
            }
            logger.info { "Step metadata response: $response" }
            if (response.status != HttpStatusCode.OK) {
                logger.error { "Step metadata failed: $response" }
                return Failure(Error(response.status.value.toString()))
            }
            Success(Unit)
        } catch (ex: Exception) {
            logger.error { "Step metadata error: ${ex.message}" }
            Failure(Error(ex.message))
        }
    }

    /**
     * Inner, so each attempt reads the outer host, version, authorized() and engine.
     */
    inner class UploadImage(
        val stepId: String,
        private val imageType: APIContract.Step.Type,
        val image: ByteArray
    ) : RetryTask<Unit> {

        val maxRetryCount = 4
        /**
         * Shared across every read of isComplete, so the count belongs to one instance.
         */
        var currentRetries = 0

        /**
         * Each read counts up, so with maxRetryCount 4 the first four reads give false and the
         * fifth gives true.
         */
        override val isComplete: Boolean
            get() {
                currentRetries++
                return currentRetries > maxRetryCount
            }

        override suspend fun get(): RailwayResult<Unit, Error> {
            val result = runCatching {
                // A new client is built from engine for each attempt and closed by use once the
                // request returns or throws.
                HttpClient.init(engine).use { client ->
                    client.submitFormWithBinaryData(
                        url = "$host/$ROOT_ROUTE/$stepId/${imageType.name}/images",
                        formData = formData {
                            // The image bytes go in a single multipart part named body.
                            append("body", image)
                        }
                    ) {
                        headers {
                            append(HttpHeaders.Authorization, authorized())
                            append("Accept-Version", version)
                        }
                    }
                }
            }

            // An answer with an error status is a failed attempt too, carrying the status code.
            val status = result.getOrNull()?.status
            // isSuccess accepts any 2xx; a null status means the request threw instead of
            // answering.
            return if (status?.isSuccess() == true) {
                Success(Unit)
            } else {
                // Uses the status code or the exception message when there is one, so the failure
                // text stays readable when the message is null.
                Failure(Error(status?.value?.toString() ?: result.exceptionOrNull()?.message ?: "Image upload failed"))
            }
        }

        // Reports the failed upload to the backend as error metadata
        override fun handleFail(fail: Error) {
            // A null failure message falls back to a fixed text, so the metadata value is never
            // null.
            val uploadMetadata: IMetadata = LazyFactory[MetadataFactory::class].createMetadata(fail.message ?: "Image Upload failed")
            val request = APIContract.Step.Metadata.Request(mapOf(Pair(uploadMetadata.key, uploadMetadata.value)))
            // handleFail is not suspending, so the report runs in a new scope with no wait, and
            // its RailwayResult is dropped.
            CoroutineScope(Dispatchers.Default).launch { metadata(stepId, request, true) }
        }
    }

    companion object {
        /**
         * Base path for every route; for example, create posts to
         * {host}/client/transactions/steps.
         */
        internal const val ROOT_ROUTE = "client/transactions/steps"
        /**
         * Sent only when metadata is called with isError true.
         */
        internal const val HEAD_ERROR = "X-Client-Error"
    }
}
