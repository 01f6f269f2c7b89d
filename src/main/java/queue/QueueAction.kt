package queue

/**
 * An action that an IAsyncQueue takes.
 */
interface QueueAction
