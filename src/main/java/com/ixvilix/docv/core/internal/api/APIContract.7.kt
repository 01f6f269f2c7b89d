package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

internal object APIContract {

    internal object Transaction {

        @Serializable
        data class Request internal constructor(
            val locale: String,
            var source: String,
            var deviceModel: String,
            var deviceManufacturer: String,
            var deviceSoftware: String
        ) {

            /**
             * Filters the source and device fields once at construction, so each request carries
             * only characters that replaceUncommonString keeps. The locale is left as given.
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
    }

    internal object Results {
        internal object Session {
            @Serializable
            internal data class Request(
                val shareToken: String
            )

            internal object Response {

                @Serializable
                internal data class InProgress(
                    val sessionTokenStatus: String
                )

                @Serializable
                internal data class Completed(
                    val docvPayload: JsonObject
                )
            }
        }
    }

    /**
     * Keeps only ASCII letters, digits, space and the characters $ . , : ". Every other character
     * is dropped rather than replaced. For example, "Pixel 7 (Pro)_β" becomes "Pixel 7 Pro".
     */
    @Suppress("MaximumLineLength")
    fun replaceUncommonString(data: String): String =
        data.replace(Regex("[^${'$'}.,:\" a-zA-Z0-9]"), "").replace("\\", "")
}
