/*
 * Returns a name-based enum serializer for the grant type enum, building a new serializer from the
 * current values() array on each invocation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

internal object GrantSerializerProvider : Function0<KSerializer<APIContract.Auth.GRANT>> {
    override fun invoke(): KSerializer<APIContract.Auth.GRANT> {
        return createSimpleEnumSerializer(
            "com.ixvilix.docv.core.internal.api.APIContract.Auth.GRANT",
            APIContract.Auth.GRANT.values()
        )
    }
}
