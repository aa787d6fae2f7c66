/*
 * Interface only; implementations decide when isOnline emits and whether values repeat.
 */
package tj.stud.gapzan.core.network

import kotlinx.coroutines.flow.Flow

/**
 * Observes device connectivity.
 */
interface NetworkMonitor {
    val isOnline: Flow<Boolean>
}
