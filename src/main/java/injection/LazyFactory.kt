package injection

import kotlin.reflect.KClass

/**
 * Hands out what the registries in [RegistryHolder] provide. Each type is made once, on first use,
 * and then served from the holder's cache.
 */
object LazyFactory {
    /**
     * Nothing is looked up until the Lazy is first read.
     */
    fun <T : Any> inject(type: KClass<T>): Lazy<T> = lazy { get(type) }

    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(type: KClass<T>): T = synchronized(RegistryHolder) {
        // The first registry answering non-null wins and is cached; a miss throws and caches
        // nothing.
        RegistryHolder.cache.getOrPut(type) {
            RegistryHolder.registries.values.firstNotNullOfOrNull { it.provide(type) }
                ?: throw IllegalStateException("No registry provides ${type.qualifiedName}")
        } as T
    }
}
