/*
 * Maps each type the core library offers to a factory lambda. initialize must run before provide,
 * or every lookup returns null. Each provide call runs the factory again, so one instance per type
 * comes only from LazyFactory's cache.
 */
package core

import android.content.Context
import app.tracking.OptionSelectionTracker
import com.ixvilix.docv.core.internal.api.AuditAPI
import com.ixvilix.docv.core.internal.api.StepAPI
import config.EnvConfig
import h.MetadataFactory
import i.PkceGenerator
import injection.Registry
import logging.Logger
import session.TokenStore
import kotlin.reflect.KClass

/**
 * The core library's registry: what the SDK injects or looks up through LazyFactory.
 */
class CoreRegistry(private val context: Context) : Registry, RegistryToken {
    private val factories = mutableMapOf<KClass<*>, () -> Any>()

    override fun initialize() {
        // Stores the application context rather than the one passed in, so an injected Context is
        // not tied to an activity.
        factories[Context::class] = { context.applicationContext }
        factories[Logger::class] = { Logger() }
        factories[EnvConfig::class] = { EnvConfig() }
        factories[TokenStore::class] = { TokenStore() }
        factories[OptionSelectionTracker::class] = { OptionSelectionTracker() }
        factories[PkceGenerator::class] = { PkceGenerator() }
        factories[MetadataFactory::class] = { MetadataFactory() }
        factories[AuditAPI::class] = { AuditAPI() }
        factories[StepAPI::class] = { StepAPI() }
    }

    /**
     * This unchecked cast holds because each key maps to a factory of that same type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> provide(type: KClass<T>): T? = factories[type]?.invoke() as T?
}
