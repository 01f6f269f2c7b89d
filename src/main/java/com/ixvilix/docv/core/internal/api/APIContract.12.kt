package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

internal object APIContract {
    object FeatureConfig {
        interface IConfiguredFeature {
            val enabled: Boolean
        }

        interface ICaptureFeature : IConfiguredFeature {
            val auto: Boolean
        }



        /**
         * The SerialName string, not the Kotlin class name, is this type's serialized name, so
         * renaming the class keeps the wire format while editing the string changes it.
         */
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


}
