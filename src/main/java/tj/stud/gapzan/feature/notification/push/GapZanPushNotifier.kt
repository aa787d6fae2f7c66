/*
 * Turns incoming SDK pushes into Android notifications. A "call" push goes to the incoming-call
 * notifier, and when the app is not in the foreground it also starts the incoming-call screen.
 * Every other push becomes a message notification. Message notifications keep a running unread
 * total in private shared preferences, which clearMessageBadge resets to zero. Tapping a message
 * reopens the main activity, with the conversation id passed as an extra.
 */
package tj.stud.gapzan.feature.notification.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.core.app.NotificationCompat
import com.galsadex.sdk.models.SdkPushNotification
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.messenger.ActiveConversationTracker
import tj.stud.gapzan.feature.notification.R

@Singleton
class GapZanPushNotifier @Inject constructor(
    @ApplicationContext private val context: Context,
    private val incomingCallNotifier: GapZanIncomingCallNotifier,
    private val foregroundTracker: GapZanAppForegroundTracker,
    private val activeConversationTracker: ActiveConversationTracker
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Returns true when something was shown, and false only when a message push belongs to the
     * conversation that is currently active. Any type other than exactly "call" takes the message
     * path.
     */
    fun show(notification: SdkPushNotification): Boolean {
        return when {
            notification.type == "call" -> {
                showCall(notification)
                true
            }
            else -> showMessageNotification(notification)
        }
    }

    /**
     * Resets the stored total so the next message counts from 1. It removes only the notification
     * posted under MESSAGE_SUMMARY_ID, which is the slot used by messages without a conversation
     * id.
     */
    fun clearMessageBadge() {
        prefs.edit().putInt(KEY_UNREAD, 0).apply()
        manager().cancel(MESSAGE_SUMMARY_ID)
    }

    private fun showMessageNotification(notification: SdkPushNotification): Boolean {
        val conversationId = notification.conversationId?.takeIf { it.isNotBlank() }
        // A push for the conversation that is open is dropped before the counter is touched, so it
        // neither alerts nor raises the badge.
        if (conversationId != null && activeConversationTracker.isActive(conversationId)) {
            return false
        }
        val channelId = "gapzan_push"
        ensureChannel(channelId, context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH)

        // A zero or negative unreadCount from the push is treated as 1.
        val increment = notification.unreadCount.coerceAtLeast(1)
        val previous = prefs.getInt(KEY_UNREAD, 0)
        // The total grows by at least one per push but jumps to the pushed count when that is
        // larger. Previous 3 with unreadCount 0 gives max(4, 1) = 4; previous 2 with unreadCount
        // 10 gives max(3, 10) = 10.
        val total = maxOf(previous + 1, increment)
        prefs.edit().putInt(KEY_UNREAD, total).apply()

        val title = notification.title.ifBlank { context.getString(R.string.notification_app_name) }
        // A blank body is replaced by a singular or plural text built from the new total.
        val body = notification.body.ifBlank {
            if (total == 1) {
                context.getString(R.string.notification_you_have_message)
            } else {
                context.getString(R.string.notification_you_have_messages, total)
            }
        }

        val launchIntent = messageLaunchIntent(conversationId)
        // Each conversation gets its own notification id and request code, so a newer push
        // replaces that conversation's notification and FLAG_UPDATE_CURRENT refreshes its extras.
        // Pushes without a conversation all share MESSAGE_SUMMARY_ID.
        val requestId = conversationId?.hashCode()?.let { kotlin.math.abs(it) } ?: MESSAGE_SUMMARY_ID
        val pending = PendingIntent.getActivity(context, requestId, launchIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(GapZanNotificationIcon.smallIcon)
            .setLargeIcon(GapZanNotificationIcon.largeIcon(context))
            .setColor(GapZanNotificationIcon.accentColor)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(pending)
            .setAutoCancel(true)
            .setOnlyAlertOnce(false)
            .setNumber(total)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)

        manager().notify(requestId, builder.build())
        return true
    }

    private fun messageLaunchIntent(conversationId: String?) =
        Intent().apply {
            setClassName(context, MAIN_ACTIVITY)
            // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity and hands it the
            // extras instead of stacking a new copy.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("gapzan_push_type", "message")
            conversationId?.let { putExtra("gapzan_conversation_id", it) }
        }

    private fun showCall(notification: SdkPushNotification) {
        incomingCallNotifier.show(notification)
        // The incoming-call screen is started directly only while the app is in the background; in
        // the foreground the notification alone is shown.
        if (!foregroundTracker.isInForeground()) {
            launchIncomingCallActivity(notification)
        }
    }

    private fun launchIncomingCallActivity(notification: SdkPushNotification) {
        // Without a call id the screen is not opened, though the notification shown by showCall
        // stays. A missing media type defaults to "video".
        val callId = notification.callId?.takeIf { it.isNotBlank() } ?: return
        val mediaType = notification.mediaType?.takeIf { it.isNotBlank() } ?: "video"
        // Any exception from startActivity is discarded, so a failed launch does not interrupt
        // push handling.
        runCatching {
            context.startActivity(
                Intent().apply {
                    setClassName(context, "tj.stud.gapzan.IncomingCallActivity")
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putExtra("gapzan_call_id", callId)
                    putExtra("gapzan_media_type", mediaType)
                    putExtra("gapzan_push_type", "call")
                }
            )
        }
    }

    fun showIncomingCall(callId: String, mediaType: String) {
        incomingCallNotifier.showLocal(callId, mediaType)
    }

    fun cancelIncomingCall(callId: String) {
        incomingCallNotifier.cancel(callId)
    }

    private fun manager() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun ensureChannel(channelId: String, name: String, importance: Int) {
        // Channels exist only from Android 8.0, so earlier versions rely on the builder's
        // priority. Repeating the call for an existing channel id does not reset the importance
        // the user chose.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        manager().createNotificationChannel(NotificationChannel(channelId, name, importance))
    }

    companion object {
        const val MESSAGE_SUMMARY_ID = 7_102
        private const val PREFS_NAME = "gapzan_push_badge"
        private const val KEY_UNREAD = "unread_messages"
        const val MAIN_ACTIVITY = "tj.stud.gapzan.MainActivity"
    }
}
