/*
 * Thin facade over the push foreground service and GapZanPushNotifier: start and stop go to the
 * service's static helpers with the application context, while badge and incoming-call calls pass
 * straight to the notifier.
 */
package tj.stud.gapzan.feature.notification.push

import android.content.Context

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

/** Управление foreground-сервисом фоновых push-уведомлений GapZan. */
@Singleton
class GapZanPushManager @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val notifier: GapZanPushNotifier,
) {
    fun start() = GapZanPushForegroundService.start(context)
    fun stop() = GapZanPushForegroundService.stop(context)
    fun clearMessageBadge() = notifier.clearMessageBadge()
    fun showIncomingCall(callId: String, mediaType: String) =
        notifier.showIncomingCall(callId, mediaType)
    fun cancelIncomingCall(callId: String) = notifier.cancelIncomingCall(callId)
}
