package h

import com.ixvilix.docv.core.internal.api.model.IMetadata

/**
 * Makes the step metadata that reports an error message.
 */
class MetadataFactory {
    /**
     * Each call makes a new object whose key is always ERROR_KEY.
     */
    fun createMetadata(message: String): IMetadata = object : IMetadata {
        override val key = ERROR_KEY
        override val value = message
    }

    companion object {
        const val ERROR_KEY = "error"
    }
}
