package injection

import kotlin.reflect.KClass

/**
 * A set of things [LazyFactory] can hand out. [initialize] registers them; [provide] makes the one
 * asked for, or answers null when this registry does not hold it.
 */
interface Registry {
    fun initialize()
    /**
     * Answers null rather than throwing, so LazyFactory can ask the next registry.
     */
    fun <T : Any> provide(type: KClass<T>): T?
}
