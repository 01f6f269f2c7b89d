package core

/**
 * What androidx.startup keeps for the core library once its registry is made.
 */
interface RegistryToken
