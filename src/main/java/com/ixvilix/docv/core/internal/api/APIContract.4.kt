package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.Serializable

internal class APIContract {

    class Auth {
        /**
         * Serialized by constant name, so renaming S256 changes the value sent.
         */
        @Serializable
        enum class ChallengeMethod { S256 }

        object Challenge {
            /**
             * Property names become the serialized keys, so renaming one changes the request
             * format.
             */
            @Serializable
            data class Request(
                val shortcode: String,
                val codeChallenge: String,
                val codeChallengeMethod: ChallengeMethod,
            )

            @Serializable
            data class Response(
                val authorizationCode: String,
            )
        }
    }

}
