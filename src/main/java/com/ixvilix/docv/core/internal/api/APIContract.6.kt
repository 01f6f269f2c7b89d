package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.Serializable

class APIContract {
    
    class Auth {
        @Serializable
        enum class GRANT(val format: String) {
            BEARER("Bearer"),
        }
        
        @Serializable
        enum class ChallengeMethod {
            /**
             * PKCE method: the challenge is a SHA-256 hash of the verifier.
             */
            S256
        }
        
        object Refresh {
            
            @Serializable
            data class Request(
                val clientId: String,
                val grantType: String
            )
            
            @Serializable
            data class Response(
                val accessToken: String,
                val tokenType: String,
                val expiresIn: Int
            )
        }
    }
    
    object Transaction
}
