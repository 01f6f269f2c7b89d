/*
 * Builds Ktor HTTP clients that encode and decode JSON bodies through one shared kotlinx Json
 * configuration. A supplied engine is used when given, and Ktor's default engine otherwise.
 */
package com.ixvilix.docv.core.internal.api

import io.ktor.client.HttpClient as KtorHttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

internal class HttpClient {
    companion object {
        /**
         * Tolerates unknown keys and lenient syntax in server JSON, writes nulls explicitly, and
         * leaves default values out when encoding.
         */
        val JSON_CLIENT = Json {
            prettyPrint = false
            ignoreUnknownKeys = true
            coerceInputValues = false

            isLenient = true
            allowSpecialFloatingPointValues = false
            allowStructuredMapKeys = false
            explicitNulls = true

            encodeDefaults = false
            useArrayPolymorphism = false
            useAlternativeNames = true
        }

        /**
         * config yields a new client that adds ContentNegotiation with JSON_CLIENT.
         */
        fun init(engine: HttpClientEngine? = null) = (engine?.let {
            KtorHttpClient(it)
        } ?: KtorHttpClient())
            .config {
                install(ContentNegotiation) {
                    json(JSON_CLIENT)
                }
            }

        private const val HEADER_RETRY = "X_RETRY_COUNT"
    }
}
