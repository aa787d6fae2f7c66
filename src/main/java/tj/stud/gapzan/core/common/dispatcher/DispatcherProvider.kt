/*
 * Exposes the main, io and default coroutine dispatchers as properties of a single type that
 * callers can receive in place of the Dispatchers object.
 */
package tj.stud.gapzan.core.common.dispatcher

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    val main: CoroutineDispatcher
    val io: CoroutineDispatcher
    val default: CoroutineDispatcher
}
