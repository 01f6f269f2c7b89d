package com.ixvilix.docv.core.internal.api

import io.ktor.util.decodeBase64String
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Decodes the header and payload of a JWT without checking its signature.
 */
internal class JwtHandler(jwt: String) {
    val payload: IxvilixJwtPayload
    val header: IxvilixJwtHeader

    /**
     * Decoding happens eagerly, so a malformed token makes construction throw.
     */
    init {
        // Header and payload segments; the trailing signature is dropped
        val token = jwt.split(".")
            .dropLast(1)
            .map {
                // ktor's decoder also reads the base64url alphabet ('-', '_') and the missing
                // padding that JWT segments use.
                it.decodeBase64String()
            }
        // A token with fewer than two dots leaves too few segments and throws
        // IndexOutOfBoundsException here.
        val headerJson = token[0]
        val payloadJson = token[1]
        // The lenient parser tolerates loosely formatted JSON in the decoded segments.
        val jsonParser = Json {
            isLenient = true
        }
        // Decoding throws SerializationException if the JSON does not match the target type.
        header = jsonParser.decodeFromString(headerJson)
        payload = jsonParser.decodeFromString(payloadJson)
    }
}
