package injection

import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * Holds the registries by name and the instances [LazyFactory] already made from them.
 */
object RegistryHolder {
    val registries: MutableMap<String, Registry> = ConcurrentHashMap()
    /**
     * Keyed by the class asked for, so each type holds one instance.
     */
    val cache: MutableMap<KClass<*>, Any> = ConcurrentHashMap()
}
