/*
 * Starts the push foreground service after the device boots, but only when the stored session has
 * a non-blank access token; Hilt is reached through entry points because this receiver gets
 * nothing injected.
 */
package tj.stud.gapzan.feature.notification.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import dagger.hilt.android.EntryPointAccessors

import tj.stud.gapzan.feature.notification.di.PushEntryPoint

/** Запускает push-сервис при загрузке устройства, если пользователь уже вошёл. */
class GapZanPushBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or any other action is ignored.
        if (intent?.action != Intent.ACTION_BOOT_COMPLETED) return

        val sessionProvider = EntryPointAccessors.fromApplication(
            context.applicationContext,
            BootSessionEntryPoint::class.java,
        ).localSessionProvider()
        // A null or blank token ends here, before the push entry point is touched.
        if (sessionProvider.accessToken.isNullOrBlank()) return

        EntryPointAccessors.fromApplication(
            context.applicationContext,
            PushEntryPoint::class.java,
        ).pushManager().start()
    }
}
