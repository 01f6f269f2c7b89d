package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.Serializable

internal object APIContract {

    object Auth {
        /**
         * Kotlinx serialization uses these property names as keys by default, so renaming one
         * changes the payload.
         */
        @Serializable
        data class Request(
            val clientId: String,
            val clientVersion: String,
            val grantType: String
        )

        @Serializable
        data class Response(
            val accessToken: String,
            val refreshToken: String,
            val tokenType: String,
            val expiresIn: Int
        )
    }

}
