/*
 * Groups ICE candidate strings by key and passes each key's group to a flush callback once,
 * FLUSH_MS after the first candidate of a burst. enqueue adds to the pending set under the mutex
 * and starts a delayed job only if that key has no active job. The job takes the batch and removes
 * its own job entry under the same mutex, then calls flush outside the lock. cancelForCall drops
 * pending candidates and cancels jobs for keys beginning with the call id and "|".
 */
package tj.stud.gapzan.core.data.calls

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Batches ICE candidate writes per key over [FLUSH_MS] so bursts are flushed together.
 */
@Singleton
class IceCandidateBatcher @Inject constructor() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * LinkedHashSet keeps arrival order and drops a candidate repeated within one batch.
     */
    private val pending = ConcurrentHashMap<String, LinkedHashSet<String>>()
    private val flushJobs = ConcurrentHashMap<String, Job>()
    private val mutex = Mutex()

    suspend fun enqueue(
        key: String,
        candidate: String,
        flush: suspend (List<String>) -> Unit,
    ) {
        mutex.withLock {
            pending.getOrPut(key) { LinkedHashSet() }.add(candidate)
            val job = flushJobs[key]
            // While a job is active, later calls only add candidates, and their flush lambdas are
            // ignored; the first caller's lambda sends the whole batch.
            if (job == null || !job.isActive) {
                flushJobs[key] = scope.launch {
                    delay(FLUSH_MS)
                    // Taking the batch and removing the job entry in one locked step means a
                    // candidate arriving afterwards starts a new job.
                    val batch = mutex.withLock {
                        val list = pending.remove(key)?.toList().orEmpty()
                        flushJobs.remove(key)
                        list
                    }
                    if (batch.isEmpty()) return@launch
                    // A failing flush is swallowed, and its batch is not queued again.
                    runCatching { flush(batch) }
                }
            }
        }
    }

    suspend fun cancelForCall(callId: String) {
        val prefix = "$callId|"
        mutex.withLock {
            pending.keys.filter { it.startsWith(prefix) }.forEach { pending.remove(it) }
            flushJobs.keys.filter { it.startsWith(prefix) }.forEach { flushJobs.remove(it)?.cancel() }
        }
    }

    companion object {
        const val FLUSH_MS = 300L
    }
}
