package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.Serializable

internal object APIContract {

    internal object Step {
        @Serializable
        data class Request(val type: Type = Type.WELCOME)
    }

    internal class Transaction {

        object Decision {
            @Serializable
            data class Response(
                val status: Status,
                val errors: List<String>? = null
            )

        }

        /**
         * Decoding matches exact constant names; any other status string fails.
         */
        @Serializable
        enum class Status {
            ACCEPTED, DECLINED, REVIEW, ERROR
        }
    }
}
