/*
 * Exposes one read-only string key paired with a string value.
 */
package com.ixvilix.docv.core.internal.api.model

interface IMetadata {
    val key: String
    val value: String
}
