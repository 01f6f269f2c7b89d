/*
 * Supplies a kotlinx.serialization enum serializer for the challenge method, writing each constant
 * as its declared name under a fixed serial name; the suppression permits calling the library's
 * internal factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

internal object ChallengeMethodSerializerProvider :
    Function0<KSerializer<APIContract.Auth.ChallengeMethod>> {
    override fun invoke(): KSerializer<APIContract.Auth.ChallengeMethod> {
        return createSimpleEnumSerializer(
            "com.ixvilix.docv.core.internal.api.APIContract.Auth.ChallengeMethod",
            APIContract.Auth.ChallengeMethod.values()
        )
    }
}
