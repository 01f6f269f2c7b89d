package image

import kotlinx.serialization.Serializable

/**
 * An image taken from a document, its bytes encoded as base64.
 */
@Serializable
data class Image(val data: String)
