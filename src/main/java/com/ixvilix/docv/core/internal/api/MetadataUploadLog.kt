/*
 * Singleton supplier that always returns the same fixed metadata upload message.
 */
package com.ixvilix.docv.core.internal.api

internal object MetadataUploadLog : () -> String {
    override fun invoke(): String {
        return "Upload Metadata"
    }
}
