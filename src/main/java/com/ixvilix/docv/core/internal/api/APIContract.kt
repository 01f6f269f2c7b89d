/*
 * Declares the request and response body shapes for a document-verification API, grouped into
 * nested objects by area: handover, auth, device, steps, feature configuration, transactions and
 * results. Classes marked @Serializable are encoded and decoded by kotlinx.serialization. The
 * nested objects serve only as namespaces, and several of them are empty. Transaction.Request
 * cleans its device strings with replaceUncommonString in its init block, so an instance holds the
 * cleaned values from the moment it is built.
 */
package com.ixvilix.docv.core.internal.api

import camera.capture.CaptureType
import io.ktor.util.toUpperCasePreservingASCIIRules
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Suppress("unused", "MemberVisibilityCanBePrivate")
internal object APIContract {

    private object Identification {
        object Operation {}
    }

    private object DeviceHealthCheck {
        object Operation {}

        object Session {}
    }

    object Handover {
        object Operation {}

        object Session {}

        object QrCode {
            @Serializable
            data class Request(val redirectUrl: String)

            @Serializable
            data class Response(val url: String, val qrData: String)
        }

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

            /**
             * Uses Handover.Step's enums, whose Status has only PENDING, so with default Json
             * settings any other status string makes decoding fail.
             */
            @Serializable
            data class StepAttribute(
                val id: String,
                val type: Step.Type,
                val status: Step.Status
            )
        }

        data class Step(
            val id: String,
            val type: Type,
            val status: Status
        ) {
            @Serializable
            enum class Status {
                PENDING
            }

            /**
             * Constants are serialized by their declared names, so the JSON must carry the
             * mixed-case text, e.g. "DocvNfc".
             */
            @Serializable
            enum class Type {
                DocvNfc,
                DocvCaptureDocument,
                DocvCaptureSelfie
            }
        }
    }

    private object Data {
        object Messages {}
    }

    private object Media {}

    private object Reporting {
        object Operation {}
    }

    object Auth {
        /**
         * Serialized by enum name ("BEARER"), not by format; format holds the text form, e.g.
         * "Bearer".
         */
        @Serializable
        enum class GRANT(val format: String) {
            BEARER("Bearer"),
        }

        @Serializable
        enum class ChallengeMethod {
            S256
        }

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

        /**
         * The field names follow the PKCE pattern: the Challenge request sends codeChallenge with
         * method S256, and the matching codeVerifier is sent later in Verify.Request.
         */
        object Challenge {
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

        object Verify {

            // Body of a verify call: the code verifier and the details of the device.
            @Serializable
            data class Request(
                val codeVerifier: String,
                val platform: Device.Platform,
                val deviceModel: String,
                val deviceManufacturer: String,
                val deviceSoftware: String,
                val deviceLocale: String
            )
        }

        object Refresh {

            @Serializable
            data class Request(
                val clientId: String,
                val grantType: String
            )

            /**
             * Unlike Auth.Response, carries no refreshToken.
             */
            @Serializable
            data class Response(
                val accessToken: String,
                val tokenType: String,
                val expiresIn: Int
            )
        }
    }

    object Device {
        @Serializable
        enum class Platform {
            @SerialName("apple")
            APPLE,

            @SerialName("google")
            GOOGLE,

            @SerialName("web")
            WEB;

            /**
             * Matching ignores ASCII case, so "google" and "Google" both give GOOGLE, while
             * "android" gives WEB.
             */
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

    // Step status and type enums, the step create request and response, and the step update and
    // metadata requests, all serializable.
    object Step {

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

        /**
         * With kotlinx.serialization's default encodeDefaults = false, a type left at WELCOME is
         * left out of the encoded JSON.
         */
        @Serializable
        data class Request(val type: Type = Type.WELCOME)

        /**
         * If the JSON has no status, decoding fills in NOT_STARTED.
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

    object Audit {
        object Consent {
            @Serializable
            data class Request(val consent: Boolean)
        }
    }

    object FeatureConfig {
        @Serializable
        data class Request(
            val version: String,
            val platform: String
        )

        @Serializable
        data class Response(
            val configId: String,
            val deviceData: DeviceData,
            val configurations: List<IConfiguredFeature>
        )

        @Serializable
        sealed interface IConfiguredFeature {
            val enabled: Boolean
        }

        sealed interface ICaptureFeature : IConfiguredFeature {
            val auto: Boolean
        }

        @Serializable
        @SerialName("documentCapture")
        data class DocumentCapture(
            override val auto: Boolean,
            override val enabled: Boolean
        ) : ICaptureFeature

        @Serializable
        @SerialName("selfieCapture")
        data class SelfieCapture(
            override val auto: Boolean,
            override val enabled: Boolean
        ) : ICaptureFeature

        @Serializable
        @SerialName("passportCapture")
        data class PassportCapture(
            override val auto: Boolean,
            override val enabled: Boolean
        ) : ICaptureFeature

        @Serializable
        internal data class DeviceData(
            val sdkVersion: String,
            val platform: String
        )
    }

    internal object Transaction {

        /**
         * The device fields are var so that init can overwrite them with cleaned text; locale is
         * not cleaned. Values assigned after construction are not cleaned either.
         */
        @Serializable
        data class Request internal constructor(
            val locale: String,
            var source: String,
            var deviceModel: String,
            var deviceManufacturer: String,
            var deviceSoftware: String
        ) {

            /**
             * Example: deviceModel "Pixel-7 (Pro)" becomes "Pixel7 Pro", since '-', '(' and ')'
             * fall outside the allowed characters.
             */
            init {
                source = APIContract.replaceUncommonString(source)
                deviceModel = APIContract.replaceUncommonString(deviceModel)
                deviceManufacturer = APIContract.replaceUncommonString(deviceManufacturer)
                deviceSoftware = APIContract.replaceUncommonString(deviceSoftware)
            }
        }

        internal object Submit {

            @Serializable
            internal data class Response(
                val transactionId: String
            )
        }

        object Decision {
            /**
             * errors becomes null when the key is absent.
             */
            @Serializable
            data class Response(
                val status: Status,
                val errors: List<String>? = null
            )

        }

        /**
         * A decision status other than these four makes decoding fail.
         */
        @Serializable
        enum class Status {
            ACCEPTED, DECLINED, REVIEW, ERROR
        }
    }

    internal object Results {
        internal object Session {
            @Serializable
            internal data class Request(
                val shareToken: String
            )

            /**
             * The two response shapes are separate classes with no common supertype, so the caller
             * must choose which one to decode into.
             */
            internal object Response {

                @Serializable
                internal data class InProgress(
                    val sessionTokenStatus: String
                )

                /**
                 * The payload stays a raw JsonObject, so its fields have no types here.
                 */
                @Serializable
                internal data class Completed(
                    val docvPayload: JsonObject
                )
            }
        }
    }

    /**
     * Builds the pattern on each call and removes every character except $ . , : " space, ASCII
     * letters and digits. For example, "Café #2" becomes "Caf 2", because non-ASCII letters are
     * dropped too.
     */
    @Suppress("MaximumLineLength")
    fun replaceUncommonString(data: String): String =
        data.replace(Regex("[^${'$'}.,:\" a-zA-Z0-9]"), "").replace("\\", "")
}
