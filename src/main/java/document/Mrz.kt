package document

import kotlinx.serialization.Serializable

/**
 * The machine-readable zone of a document, line by line.
 */
@Serializable
data class Mrz(val lines: List<String>)
