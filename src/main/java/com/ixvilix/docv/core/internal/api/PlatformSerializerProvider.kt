/*
 * Provides a serializer for device platforms whose wire values differ from the constant names,
 * built with the library's internal marked-enum factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createMarkedEnumSerializer

internal object PlatformSerializerProvider : Function0<KSerializer<APIContract.Device.Platform>> {
    override fun invoke(): KSerializer<APIContract.Device.Platform> {
        return createMarkedEnumSerializer(
            "com.ixvilix.docv.core.internal.api.APIContract.Device.Platform",
            APIContract.Device.Platform.values(),
            arrayOf<String?>("apple", "google", "web"),
            arrayOf<Array<Annotation>?>(null, null, null)
        )
    }
}
