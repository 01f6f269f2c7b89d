/*
 * Turns metadata entries into a metadata step request.
 */
@file:JvmName("IMetadataKt")

package com.ixvilix.docv.core.internal.api.model

import com.ixvilix.docv.core.internal.api.APIContract

internal fun Array<IMetadata>.toMetadataRequest() = APIContract.Step.Metadata.Request(
    mutableMapOf<String, String>().apply {
        this@toMetadataRequest.forEach {
            // Skips empty values; a duplicate key keeps the later value.
            if (it.value.isNotEmpty()) put(it.key, it.value)
        }
    }.toMap()
)
