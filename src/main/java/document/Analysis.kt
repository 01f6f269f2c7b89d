package document

import kotlinx.serialization.Serializable

/**
 * The outcome of checking a document.
 */
@Serializable
data class Analysis(val result: String)
