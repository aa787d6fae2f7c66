/*
 * Tracks whether the app is visible by observing the process lifecycle: onStart sets a flag,
 * onStop clears it, and isInForeground reads it from any thread.
 */
package tj.stud.gapzan.feature.notification.push

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GapZanAppForegroundTracker @Inject constructor() : DefaultLifecycleObserver {

    private val foreground = AtomicBoolean(false)

    init {
        // addObserver replays events up to the current state, so a tracker created while the app
        // is visible starts as true; the lifecycle only accepts observers on the main thread.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        foreground.set(true)
    }

    override fun onStop(owner: LifecycleOwner) {
        foreground.set(false)
    }

    fun isInForeground(): Boolean = foreground.get()
}
