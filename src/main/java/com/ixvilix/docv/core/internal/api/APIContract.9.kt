package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.Serializable

// Step status enum, step response and the step update and metadata requests,
// all serializable.
object APIContract {
    object Step {
        @Serializable
        enum class Status {
            /**
             * Constants are serialized by their names, so renaming one changes the value sent and
             * expected.
             */
            NOT_STARTED, STARTED, SUSPENDED, TERMINATED, CANCELED, COMPLETED, INVALID, ERROR, RESTARTED
        }

        /**
         * A response with no status field decodes as NOT_STARTED.
         */
        @Serializable
        data class Response(
            val stepId: String,
            val status: Status = Status.NOT_STARTED
        )

        object Update {
            @Serializable
            data class Request(
                val status: Status = Status.NOT_STARTED
            )
        }

        object Metadata {
            @Serializable
            data class Request(
                val metadata: Map<String, String>
            )
        }
    }

}
