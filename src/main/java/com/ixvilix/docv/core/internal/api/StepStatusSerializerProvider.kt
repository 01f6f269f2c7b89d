/*
 * Provides the step status enum serializer through the internal library factory, so constants are
 * encoded and decoded by their declared names and unknown names fail decoding.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

internal object StepStatusSerializerProvider : Function0<KSerializer<APIContract.Step.Status>> {
    override fun invoke(): KSerializer<APIContract.Step.Status> {
        return createSimpleEnumSerializer(
            "com.ixvilix.docv.core.internal.api.APIContract.Step.Status",
            APIContract.Step.Status.values()
        )
    }
}
