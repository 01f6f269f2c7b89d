package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("unused", "MemberVisibilityCanBePrivate")
internal object APIContract {

    object FeatureConfig {
        @Serializable
        data class Response(
            val configId: String,
            val deviceData: DeviceData,
            val configurations: List<IConfiguredFeature>
        )

        /**
         * Being sealed lets kotlinx.serialization pick the subclass by its serial name.
         */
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

    }
}
