package document

import kotlinx.serialization.Serializable

/**
 * The barcode read from a document.
 */
@Serializable
data class Barcode(val data: String)
