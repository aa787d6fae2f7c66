/*
 * Runs app startup. It installs the screen-capture guard, plants debug logging, prefetches ICE
 * servers, initializes the database off the main thread and restores the session. Once restore
 * reports ready, it starts push only if an access token is cached. Dependencies come from the
 * application component through entry points. The supervisor scope keeps a failure in one launched
 * job from cancelling the other.
 */
package tj.stud.gapzan

import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import timber.log.Timber
import tj.stud.gapzan.core.data.di.GapZanDatabaseEntryPoint
import tj.stud.gapzan.core.data.di.IceServerEntryPoint
import tj.stud.gapzan.feature.authentication.di.AuthBootstrapEntryPoint
import tj.stud.gapzan.feature.notification.di.PushEntryPoint

@HiltAndroidApp
class GapZanApplication : Hilt_GapZanApplication() {
    // Bog'liqliklar EntryPointAccessors orqali olinadi.

    // Process-bound scope — SupervisorJob + Dispatchers.Default.
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        ScreenCaptureGuard.install(this)
        // Timber is planted only in debug builds, so in release builds Timber calls have no tree
        // to log to.
        if (BuildConfig.DEBUG) {
            Timber.plant(Timber.DebugTree())
        }

        // ICE-serverlarni oldindan yuklab qo'yamiz.
        val iceProvider = EntryPointAccessors
            .fromApplication(this, IceServerEntryPoint::class.java)
            .iceServerProvider()
        iceProvider.prefetch()

        // Ma'lumotlar bazasini IO dispatcher'da ishga tushiramiz.
        appScope.launch(Dispatchers.IO) {
            // This runs on IO and is not awaited, so the later startup steps proceed without
            // waiting for the database to finish.
            EntryPointAccessors
                .fromApplication(this@GapZanApplication, GapZanDatabaseEntryPoint::class.java)
                .gapZanDatabaseBootstrap().initialize()
        }

        // Session tiklash — async.
        val restorer = EntryPointAccessors
            .fromApplication(this, AuthBootstrapEntryPoint::class.java)
            .authSessionRestorer()
        restorer.restoreAsync()

        // Session tiklangach, access token bo'lsa PushManager ishga tushiriladi.
        // On the main thread: the push manager's foreground tracker observes the process lifecycle.
        appScope.launch(Dispatchers.Main) {
            // This suspends until the ready flow emits true. `first()` then ends collection, so
            // later emissions are ignored. If true never arrives, the push step never runs.
            restorer.isReady.filter { it }.first()
            val sessEntry = EntryPointAccessors
                .fromApplication(this@GapZanApplication, SessionEntryPoint::class.java)
            val cached = sessEntry.localSessionProvider().accessToken
            // A null or blank cached token skips push startup entirely.
            if (!cached.isNullOrBlank()) {
                EntryPointAccessors
                    .fromApplication(this@GapZanApplication, PushEntryPoint::class.java)
                    .pushManager()
                    .start()
            }
        }
    }
}
