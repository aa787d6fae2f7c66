/*
 * Holds submissions in first-in, first-out order for later moderation and stamps each with its
 * enqueue time in milliseconds. Every access to the deque goes through one coroutine mutex, so
 * enqueue, poll and size can be called from concurrent coroutines.
 */
package tj.stud.gapzan.feature.moderation.content.queue

import java.util.ArrayDeque

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import tj.stud.gapzan.core.domain.moderation.ContentModerationInput

class ModerationQueue {

    data class QueuedSubmission(
        val input: ContentModerationInput,
        val contentId: String,
        val enqueuedAt: Long
    )

    private val mutex = Mutex()
    private val pending = ArrayDeque<QueuedSubmission>()

    suspend fun enqueue(input: ContentModerationInput, contentId: String) {
        mutex.withLock {
            pending.addLast(
                QueuedSubmission(
                    input = input,
                    contentId = contentId,
                    enqueuedAt = System.currentTimeMillis()
                )
            )
        }
    }

    suspend fun poll(): QueuedSubmission? = mutex.withLock {
        // Returns null on an empty queue instead of letting removeFirst throw.
        if (pending.isEmpty()) null else pending.removeFirst()
    }

    suspend fun size(): Int = mutex.withLock { pending.size }
}
