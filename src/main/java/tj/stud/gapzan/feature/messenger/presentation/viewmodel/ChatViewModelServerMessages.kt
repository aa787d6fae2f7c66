/*
 * Runs publishServerMessages on the given list while holding messagesMutex, serializing it against
 * other holders of that lock.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel

import kotlinx.coroutines.sync.withLock
import tj.stud.gapzan.feature.messenger.domain.model.Message

internal suspend fun ChatViewModel.publishServerMessagesLocked(messages: List<Message>) {
    messagesMutex.withLock {
        publishServerMessages(messages)
    }
}
