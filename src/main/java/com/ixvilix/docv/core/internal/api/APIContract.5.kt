package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.Serializable

internal class APIContract {
    object Auth {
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
    }
}
