/*
 * Calls each of the SDK's API classes against the backend that Backend starts, signed in with a
 * fresh shortcode, and checks both the RailwayResult and what the backend stored for that session.
 * A refused call comes back as a Failure whose Error message is the HTTP status code, so the tests
 * compare messages. A MockEngine handed to StepAPI drives upload retries. A local HttpServer
 * serves a hand-written answer, and withHost points the SDK's host setting elsewhere for one
 * block.
 */
package com.ixvilix.docv.core.internal.api

import com.ixvilix.docv.core.internal.patterns.railway.Failure
import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult
import com.ixvilix.docv.core.internal.patterns.railway.Success
import com.sun.net.httpserver.HttpServer
import config.EnvConfig
import injection.LazyFactory
import io.ktor.client.engine.mock.MockEngine
import io.ktor.client.engine.mock.respondError
import io.ktor.client.engine.mock.respondOk
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Backend
import java.io.IOException
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class BackendCallsTest {
    /**
     * A new instance per test method gives each test its own shortcode, so the single() lookups in
     * Backend find only this test's session.
     */
    private val shortcode = "API-${System.nanoTime()}"

    @Before
    fun signIn() {
        // signIn keeps its tokens in the TokenStore that LazyFactory serves, so the SDK must be
        // started first.
        Backend.startSdk()
        Backend.signIn(shortcode)
    }

    /**
     * A result on the other track throws ClassCastException, which fails the test at the call.
     */
    private fun <T> RailwayResult<T, Error>.value(): T = (this as Success).value
    private fun RailwayResult<*, Error>.error(): String? = (this as Failure).value.message

    @Test
    fun authRefusesTheLicenceAndRefreshIssuesANewAccessToken() = runBlocking {
        val auth = AuthAPI()
        assertEquals("401", auth.auth("any-licence", APIContract.Auth.Request("client", "1", "licence")).error())

        val session = LazyFactory[session.TokenStore::class]
        // This is the access token signIn stored, which the refreshed one must differ from.
        val before = session.accessToken()
        val refreshed = auth.refresh(APIContract.Auth.Refresh.Request("client", "refresh_token")).value()
        assertNotEquals(before, refreshed.accessToken)
    }

    @Test
    fun sessionStartsSubmitsAndDecides() = runBlocking {
        val session = SessionAPI()
        // The decision is 404 before start, ERROR after start but before submit, and REVIEW after
        // submit.
        assertEquals("404", session.decision().error())
        session.start(APIContract.Transaction.Request("en-US", "sdk (android)", "Pixel 7 (Pro)_β", "Google", "15")).value()
        val notSubmitted = session.decision().value()
        assertEquals(APIContract.Transaction.Status.ERROR, notSubmitted.status)
        val transactionId = session.submit().value().transactionId
        assertEquals(APIContract.Transaction.Status.REVIEW, session.decision().value().status)
        val stored = Backend.session(shortcode).getValue("transaction").jsonObject
        assertEquals(transactionId, stored.getValue("transactionId").jsonPrimitive.content)
        // The model is stored with its parentheses, its underscore and the trailing Greek letter
        // removed.
        assertEquals("Pixel 7 Pro", stored.getValue("request").jsonObject.getValue("deviceModel").jsonPrimitive.content)
    }

    @Test
    fun stepIsCreatedUpdatedGivenMetadataAndAnImage() = runBlocking {
        val steps = StepAPI()
        val stepId = steps.create(APIContract.Step.Request(APIContract.Step.Type.DOCUMENT_FRONT)).value().stepId
        steps.update(stepId, APIContract.Step.Update.Request(APIContract.Step.Status.COMPLETED)).value()
        steps.metadata(stepId, APIContract.Step.Metadata.Request(mapOf("side" to "front"))).value()
        steps.upload(stepId, APIContract.Step.Type.DOCUMENT_FRONT, byteArrayOf(1, 2, 3)).value()

        // single() also checks that this session holds just the one step; the image size 3 is the
        // byte count of the upload.
        val stored = Backend.steps(shortcode).single()
        assertEquals("COMPLETED", stored.getValue("status").jsonPrimitive.content)
        assertEquals("front", stored.getValue("metadata").jsonArray[0].jsonObject.getValue("metadata").jsonObject.getValue("side").jsonPrimitive.content)
        assertEquals(3, stored.getValue("images").jsonArray[0].jsonObject.getValue("size").jsonPrimitive.content.toInt())
        assertEquals("404", steps.update("no-such-step", APIContract.Step.Update.Request(APIContract.Step.Status.COMPLETED)).error())
    }

    @Test
    fun uploadIsRetriedUntilItSucceedsAndEachFailureIsReported() = runBlocking {
        var attempts = 0
        // Each request through this engine bumps attempts: the first throws, the second gets a
        // 500, and every later one succeeds.
        val flaky = MockEngine {
            when (attempts++) {
                0 -> throw IOException("camera upload lost")
                1 -> respondError(HttpStatusCode.InternalServerError)
                else -> respondOk()
            }
        }
        val steps = StepAPI(flaky)
        val stepId = steps.create(APIContract.Step.Request(APIContract.Step.Type.SELFIE)).value().stepId

        steps.upload(stepId, APIContract.Step.Type.SELFIE, byteArrayOf(9)).value()
        // The count covers the upload alone; create succeeded and Backend.steps finds its step, so
        // create reached the backend rather than this engine.
        assertEquals(3, attempts)
        val reported = waitForMetadata(2)
        // Each failed attempt is reported as step metadata whose clientError is the exception
        // message or the status code; the set ignores the order the reports land in.
        assertEquals(setOf("camera upload lost", "500"), reported.map { it.jsonObject.getValue("clientError").jsonPrimitive.content }.toSet())
    }

    @Test
    fun uploadThatAlwaysFailsGivesAFailureAfterEveryAttemptIsReported() = runBlocking {
        val steps = StepAPI(MockEngine { throw IOException("no network") })
        val stepId = steps.create(APIContract.Step.Request(APIContract.Step.Type.SELFIE)).value().stepId

        assertEquals("Image Upload failed backoff", steps.upload(stepId, APIContract.Step.Type.SELFIE, byteArrayOf(9)).error())
        // Four reports mean four attempts were made; waitForMetadata returns as soon as four
        // exist, and the size check fails if a fifth was already there.
        assertEquals(4, waitForMetadata(4).size)
    }

    /**
     * Polls the step's metadata up to 100 times, 50 ms apart, for about five seconds. It returns
     * the metadata from run once it has count entries and throws IllegalStateException otherwise.
     */
    private suspend fun waitForMetadata(count: Int) = run {
        repeat(100) {
            val metadata = Backend.steps(shortcode).single().getValue("metadata").jsonArray
            if (metadata.size >= count) return@run metadata
            delay(50)
        }
        error("metadata never reached $count")
    }

    @Test
    fun handoverMakesAQrCodeAndReportsItsSteps() = runBlocking {
        val handover = HandoverAPI()
        val qr = handover.qrCode("https://example.invalid/continue").value()
        // The QR code's URL is the given one with a handover query parameter added.
        assertTrue(qr.url.startsWith("https://example.invalid/continue?handover="))
        val status = handover.stepStatus().value()
        // Steps come in order, with document capture before selfie.
        assertEquals(listOf(APIContract.Handover.Step.Type.DocvCaptureDocument, APIContract.Handover.Step.Type.DocvCaptureSelfie), status.steps.map { it.type })
        assertEquals(camera.capture.CaptureType.DRIVERS_LICENSE, status.documentType)
    }

    @Test
    fun consentIsRecorded() = runBlocking {
        AuditAPI().recordConsent(APIContract.Audit.Consent.Request(true)).value()
        assertTrue(Backend.session(shortcode).getValue("consents").jsonArray.single().jsonPrimitive.boolean)
    }

    @Test
    fun featureConfigurationAnswersTheVersionAndPlatformAskedFor() = runBlocking {
        val config = FeatureConfigAPI().getConfiguration(APIContract.FeatureConfig.Request("2.1.0", "google")).value()
        assertEquals(APIContract.FeatureConfig.DeviceData("2.1.0", "google"), config.deviceData)
        assertTrue(config.configurations.contains(APIContract.FeatureConfig.PassportCapture(auto = true, enabled = true)))

        // A backend that answers with a field the model does not declare
        val answer = """{"configId":"c1","deviceData":{"sdkVersion":"2.1.0","platform":"google"},"configurations":[],"updatedAt":"2026-12-01"}"""
        // Port 0 lets the system pick a free port; a response length of 0 makes HttpServer send
        // the body chunked.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange -> exchange.sendResponseHeaders(200, 0); exchange.responseBody.use { it.write(answer.toByteArray()) } }
        server.start()
        try {
            withHost("http://localhost:${server.address.port}") {
                // Decoding succeeds even though the answer has an updatedAt field that the model
                // lacks.
                assertEquals("c1", FeatureConfigAPI().getConfiguration(APIContract.FeatureConfig.Request("2.1.0", "google")).value().configId)
            }
        } finally {
            server.stop(0)
        }
    }

    /**
     * The function is inline, so the block may call suspend functions of the surrounding
     * runBlocking; the finally restores the earlier host even when an assertion fails.
     */
    private inline fun withHost(url: String, run: () -> Unit) {
        val host = System.getProperty(EnvConfig.HOST_PROPERTY)
        System.setProperty(EnvConfig.HOST_PROPERTY, url)
        try {
            run()
        } finally {
            System.setProperty(EnvConfig.HOST_PROPERTY, host)
        }
    }

    @Test
    fun errorPathsComeBackAsFailures() = runBlocking {
        // Signed out: a refused call carries its status code; a refused submit has no decodable body
        LazyFactory[session.TokenStore::class].keep("expired", "expired")
        assertEquals("401", AuditAPI().recordConsent(APIContract.Audit.Consent.Request(true)).error())
        assertNotEquals("401", SessionAPI().submit().error())

        // Nobody listens on the host
        withHost("http://localhost:1") {
            // An unreachable host comes back as a Failure rather than an exception.
            assertTrue(FeatureConfigAPI().getConfiguration(APIContract.FeatureConfig.Request("1", "google")) is Failure)
        }
    }
}
