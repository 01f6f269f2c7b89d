/*
 * Base for API classes that holds the environment's host and version, one Ktor client and builders
 * for Authorization header values. TokenStore and EnvConfig come through LazyFactory delegates.
 * Host and version are read once at construction, while the token helpers read the store on every
 * call, so they pick up the latest stored tokens.
 */
package com.ixvilix.docv.core.internal.api

import config.EnvConfig
import injection.LazyFactory
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import session.TokenStore

abstract class BaseAPI {

    private val session: TokenStore by LazyFactory.inject(TokenStore::class)
    private val envConfig: EnvConfig by LazyFactory.inject(EnvConfig::class)

    /**
     * This reads envConfig during construction, so envConfig must stay declared above this line or
     * its delegate is still null here.
     */
    val host: String = envConfig.environment().host()
    val version: String = envConfig.environment().version()

    val client: io.ktor.client.HttpClient = io.ktor.client.HttpClient {
        install(HttpTimeout) {
            // 30 seconds converts to 30000 milliseconds.
            requestTimeoutMillis = 30.toDuration(DurationUnit.SECONDS).inWholeMilliseconds
        }
        install(ContentNegotiation) {
            json(HttpClient.JSON_CLIENT)
        }
    }

    /**
     * This uses the passed license rather than a stored token, joined to the bearer prefix by one
     * space.
     */
    fun authorization(license: String) = "${APIContract.Auth.GRANT.BEARER.format} $license"
    fun authorized() = "${APIContract.Auth.GRANT.BEARER.format} ${session.accessToken()}"
    fun refresh() = "${APIContract.Auth.GRANT.BEARER.format} ${session.refreshToken()}"

    companion object {
        const val VERSION_HEADER = "Accept-Version"
    }
}
