/*
 * Runs publishMergedMessages while holding messagesMutex, excluding other holders of that lock.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel

import kotlinx.coroutines.sync.withLock

internal suspend fun ChatViewModel.publishMergedMessagesLocked() {
    messagesMutex.withLock { publishMergedMessages() }
}
