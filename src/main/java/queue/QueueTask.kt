package queue

/**
 * A task that an IAsyncQueue takes.
 */
interface QueueTask
