package com.ixvilix.docv.core.internal.api

import io.ktor.util.toUpperCasePreservingASCIIRules
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import model.CaptureType

object APIContract {
    object Auth

    object Device {
        @Serializable
        enum class Platform {
            /**
             * On the wire the platforms are the lowercase names given here, not the constant
             * names.
             */
            @SerialName("apple")
            APPLE,

            @SerialName("google")
            GOOGLE,

            @SerialName("web")
            WEB;

            companion object {
                // Anything that is not Apple or Google is treated as web.
                fun fromString(platform: String): Platform = when (platform.toUpperCasePreservingASCIIRules()) {
                    "APPLE" -> APPLE
                    "GOOGLE" -> GOOGLE
                    else -> WEB
                }
            }
        }
    }

    object Handover {
        data class Details(
            val id: String,
            val clientId: String,
            val steps: List<Step>,
            val language: String,
            val onVerificationFinishedCallback: String?,
            val enableDebugInfo: Boolean,
            val autoApprove: Boolean
        )

        object Status {
            @Serializable
            data class Response(
                val steps: List<StepAttribute>,
                val documentType: CaptureType
            )

            @Serializable
            data class StepAttribute(
                val id: String,
                val type: Step.Type,
                val status: Step.Status
            )
        }
    }

    data class Step(
        val id: String,
        val type: Type,
        val status: Status
    ) {
        @Serializable
        enum class Status {
            /**
             * This is the only status, so a response carrying any other status value fails to
             * decode.
             */
            PENDING
        }

        @Serializable
        enum class Type {
            /**
             * These have no serial names, so the wire value must match the constant name exactly,
             * including case.
             */
            DocvNfc,
            DocvCaptureDocument,
            DocvCaptureSelfie
        }
    }
}
