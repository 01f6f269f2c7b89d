/*
 * Creates the transaction status serializer on each invocation; the first string becomes its
 * descriptor's serial name, and constants round-trip by their declared names.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixvilix.docv.core.internal.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

internal object TransactionStatusSerializerProvider : Function0<KSerializer<APIContract.Transaction.Status>> {
    override fun invoke(): KSerializer<APIContract.Transaction.Status> {
        return createSimpleEnumSerializer(
            "com.ixvilix.docv.core.internal.api.APIContract.Transaction.Status",
            APIContract.Transaction.Status.values()
        )
    }
}
