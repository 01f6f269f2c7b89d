/*
 * Checks SDK rules that need no screen: start-up registration, JWT decoding, the railway result
 * operators, metadata request building and polymorphic document serialization. Only the first test
 * starts the SDK; the others build their inputs by hand.
 */
package com.ixvilix.docv.core.internal.api

import com.ixvilix.docv.core.internal.api.model.IMetadata
import com.ixvilix.docv.core.internal.api.model.toMetadataRequest
import com.ixvilix.docv.core.internal.patterns.railway.Failure
import com.ixvilix.docv.core.internal.patterns.railway.RailwayResult
import com.ixvilix.docv.core.internal.patterns.railway.Success
import core.CoreRegistry
import document.Document
import document.DocumentData
import image.Image
import injection.LazyFactory
import injection.RegistryHolder
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DatePeriod
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Backend
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    @Test
    fun startUpRegistersTheCoreRegistryThatLazyFactoryServes() {
        Backend.startSdk()
        // Registries are keyed by simple class name; the two lookups below must give the same
        // Logger instance.
        assertTrue(RegistryHolder.registries[CoreRegistry::class.simpleName] is CoreRegistry)
        assertSame(LazyFactory[Logger::class], LazyFactory.get(Logger::class))
    }

    @Test
    fun jwtHandlerDecodesHeaderAndPayload() {
        // Base64url without padding, the encoding used for JWT segments.
        fun part(json: String) = Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray())
        val jwt = part("""{"kid":"k1","alg":"RS256"}""") + "." + part(
            """{"sub":"user","aud":"sdk","use":"docv","iss":"ixvilix","source":"android","exp":2,"type":"access","iat":1,"transaction_id":"tx-9","IS_FROM_DESKTOP":true}"""
        ) + ".signature"
        val handler = JwtHandler(jwt)
        assertEquals(IxvilixJwtHeader("k1", "RS256"), handler.header)
        // The payload's transaction_id and IS_FROM_DESKTOP keys reach transactionId and
        // isFromDesktop.
        assertEquals("tx-9", handler.payload.transactionId)
        assertEquals(true, handler.payload.isFromDesktop)

        // A token with a single dot, holding only a header and a signature, throws
        // IndexOutOfBoundsException rather than a decoding error.
        assertThrows(IndexOutOfBoundsException::class.java) { JwtHandler(part("""{"kid":"k1","alg":"RS256"}""") + ".signature") }
    }

    @Test
    fun railwayKeepsToItsTrack() = runBlocking {
        val ok: RailwayResult<Int, String> = Success(2)
        val failed: RailwayResult<Int, String> = Failure("bad")

        // Infix calls run left to right: 2 then +1 gives 3, flatten gives Success(5), and onFail
        // leaves a success alone.
        assertEquals(Success<Int, String>(5), ok then { it + 1 } flatten { Success<Int, String>(it + 2) } onFail { "unused" })
        // On the failure track, then and flatten are skipped and onFail maps bad to bad!.
        assertEquals(Failure<Int, String>("bad!"), failed then { it + 1 } flatten { Success<Int, String>(it) } onFail { "$it!" })
        assertEquals(Success<Int, String>(7), failed failFlat { Success<Int, String>(7) })
        assertEquals(Failure<Int, String>("late"), ok.asyncFlatten { Failure<Int, String>("late") })
        // async skips the failure, and asyncFail maps bad to its length, 3, changing the failure
        // type to Int.
        assertEquals(Failure<Int, Int>(3), failed.async { it * 2 }.asyncFail { it.length })
        assertEquals(2, ok getOrElse { 0 })
        assertEquals(0, failed getOrElse { 0 })
    }

    @Test
    fun metadataRequestDropsEmptyValues() {
        fun meta(key: String, value: String) = object : IMetadata {
            override val key = key
            override val value = value
        }
        // The empty error value is dropped and the later side entry replaces the earlier one,
        // leaving back.
        val request = arrayOf<IMetadata>(meta("side", "front"), meta("error", ""), meta("side", "back")).toMetadataRequest()
        assertEquals(mapOf("side" to "back"), request.metadata)
    }

    @Test
    fun documentEncodesAsPolymorphicDocumentData() {
        val document: DocumentData = Document(image = Image("aGVsbG8="), firstName = "Ada", dateOfBirth = DatePeriod(years = 36))
        val encoded = Json.encodeToString(DocumentData.serializer(), document)
        // The encoding carries a type discriminator naming the class, and decoding it gives back
        // an equal object.
        assertTrue(encoded.contains(""""type":"com.example.docscan.core.internal.recognition.model.Document""""))
        assertEquals(document, Json.decodeFromString(DocumentData.serializer(), encoded))

        // An object holding only the discriminator and a first name is refused with
        // SerializationException.
        assertThrows(SerializationException::class.java) {
            Json.decodeFromString(DocumentData.serializer(), """{"type":"com.example.docscan.core.internal.recognition.model.Document","firstName":"Ada"}""")
        }
    }
}
