package updater

/**
 * Made on a background coroutine at start-up by RegistryInitializer; nothing else is asked of it.
 */
class NodeUpdaterHelper
