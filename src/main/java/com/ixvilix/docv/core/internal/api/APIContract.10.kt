package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.Serializable

internal object APIContract {

    class Step {

        /**
         * Encoded by constant name, so renaming or removing a constant changes the value sent or
         * read.
         */
        @Serializable
        enum class Status {
            NOT_STARTED,
            STARTED,
            SUSPENDED,
            TERMINATED,
            CANCELED,
            COMPLETED,
            INVALID,
            ERROR,
            RESTARTED
        }

        /**
         * Also encoded by constant name; renaming a constant changes its encoded value.
         */
        @Serializable
        enum class Type {
            WELCOME,
            DOCUMENT_SELECT,
            JURISDICTION_SELECT,
            DOCUMENT_INSTRUCTION,
            DOCUMENT_FRONT,
            DOCUMENT_BACK,
            SELFIE_INSTRUCTION,
            SELFIE,
            VERIFICATION,
            DESKTOP_TO_MOBILE,
            CAMERA_DENIED,
            ERROR,
            INTRODUCTION,
            BIOMETRIC_POLICY
        }
    }

    object Audit {
        object Consent {
            @Serializable
            data class Request(val consent: Boolean)
        }
    }

    object FeatureConfig {
        /**
         * Property names become the encoded field names, so renaming one changes the request body.
         */
        @Serializable
        data class Request(
            val version: String,
            val platform: String
        )
    }
}
