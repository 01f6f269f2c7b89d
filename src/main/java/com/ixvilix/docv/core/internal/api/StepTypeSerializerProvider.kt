/*
 * Produces a serializer for step types that maps each enum constant to its name, reachable only
 * because the file suppresses invisible-member checks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

internal object StepTypeSerializerProvider : Function0<KSerializer<APIContract.Step.Type>> {
    override fun invoke(): KSerializer<APIContract.Step.Type> {
        return createSimpleEnumSerializer(
            "com.ixvilix.docv.core.internal.api.APIContract.Step.Type",
            APIContract.Step.Type.values()
        )
    }
}
