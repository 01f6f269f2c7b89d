package com.ixvilix.docv.core.internal

import android.content.Context
import androidx.startup.Initializer
import core.CoreRegistry
import core.RegistryToken
import injection.RegistryHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import updater.NodeUpdaterHelper

/**
 * The RegistryInitializer is started by androidx.startup. It creates the CoreRegistry, registers it
 * under its class name and initializes it.
 */
internal class RegistryInitializer : Initializer<RegistryToken> {

    /**
     * dependencies - A list of library initializers that this initializer depends on. No other
     * initializers are required for the core Registry to instantiate.
     */
    override fun dependencies() = emptyList<Class<out Initializer<*>>>()

    /**
     * create - This is the creation routine that is used to create the CoreRegistry.
     *
     * @param  context the context handed over by androidx.startup
     * @return  the CoreRegistry that is associated with the core library
     */
    override fun create(context: Context): RegistryToken {
        val registry = CoreRegistry(context)
        val name = CoreRegistry::class.simpleName
        // The registry is stored under the simple class name, so lookups must use that exact key;
        // a null name skips registration.
        name?.let { RegistryHolder.registries.put(it, registry) }
        // Initialization runs after the registry is placed in the holder, so code it triggers can
        // already find it there.
        registry.initialize()

        // Builds the node updater helper on a background coroutine.
        CoroutineScope(Dispatchers.Default).launch {
            NodeUpdaterHelper()
        }

        return registry
    }
}
