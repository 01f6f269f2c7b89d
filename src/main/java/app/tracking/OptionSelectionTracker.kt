package app.tracking

import injection.LazyFactory
import logging.Logger

/**
 * Reports the option chosen on the biometric policy agreement.
 */
class OptionSelectionTracker {
    private val logger: Logger by LazyFactory.inject(Logger::class)

    /**
     * Records only the consent flag, not the option text.
     */
    fun trackSelection(consentGiven: Boolean) = logger.info { "Biometric policy option chosen, consent given: $consentGiven" }
}
