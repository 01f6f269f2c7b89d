package document

import kotlinx.serialization.Serializable

/**
 * What a document scan yields; decoded polymorphically, each kind picked by its SerialName.
 */
@Serializable
sealed interface DocumentData
