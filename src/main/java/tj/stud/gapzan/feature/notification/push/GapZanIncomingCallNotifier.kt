/*
 * Posts the ringing notification for an incoming call, either from a push payload via show, which
 * first asks the presentation tracker, or from local data via showLocal. Both paths meet in
 * postIncomingCallNotification, which takes a per-call wake lock, ensures the calls channel,
 * builds pending intents keyed by the call id's hash and posts under that hash. cancel undoes the
 * wake lock and the notification with the same id, so show and cancel need the same call id
 * string.
 */
package tj.stud.gapzan.feature.notification.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.Person

import com.galsadex.sdk.models.SdkPushNotification

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker
import tj.stud.gapzan.feature.notification.R

/**
 * Показывает системное уведомление входящего вызова (Call Style + full-screen intent).
 */
@Singleton
class GapZanIncomingCallNotifier @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val presentationTracker: IncomingCallPresentationTracker,
) {

    /**
     * Drops the push when callId is null or blank, uses the current time when createdAt is missing
     * or not positive, and posts only if the tracker accepts this call id and timestamp.
     */
    fun show(notification: SdkPushNotification) {
        val callId = notification.callId?.takeIf { it.isNotBlank() } ?: return
        val timestamp = notification.createdAt?.takeIf { it > 0L } ?: System.currentTimeMillis()
        if (!presentationTracker.shouldPresent(callId, timestamp)) return

        postIncomingCallNotification(
            notification = notification,
            callId = callId,
            timestamp = timestamp,
        )
    }

    /**
     * Показать уведомление локально, построив его из переданных данных.
     * Та же логика, что и в [show], но без проверки трекера показа.
     */
    fun showLocal(callId: String, mediaType: String, callerName: String? = null) {
        val timestamp = System.currentTimeMillis()
        // Wraps local data in an SdkPushNotification so it takes the push path; a null callerName
        // becomes an empty title, which postIncomingCallNotification replaces with the generic
        // incoming-call string.
        val fakeNotification = SdkPushNotification(
            callId,
            title = callerName.orEmpty(),
            body = incomingCallBody(mediaType),
            type = "call",
            callId = callId,
            mediaType = mediaType,
            createdAt = timestamp,
        )
        postIncomingCallNotification(fakeNotification, callId, timestamp)
    }

    private fun postIncomingCallNotification(
        notification: SdkPushNotification,
        callId: String,
        timestamp: Long,
    ) {
        // A blank or missing media type is treated as video, for both the body text and the extras
        // sent to the call screen.
        val mediaType = notification.mediaType?.takeIf { it.isNotBlank() } ?: "video"
        val callerName = notification.title.ifBlank { context.getString(R.string.notification_incoming_call) }

        // Taken before posting so the device stays awake while the call rings; cancel releases it,
        // otherwise it expires after 60 s.
        CallWakeLock.acquire(context, callId)

        ensureCallChannel(GapZanPushExtras.CHANNEL_CALLS)

        // Request codes hash+0 to hash+3 keep the four PendingIntents apart, since intents
        // differing only in extras would match and FLAG_UPDATE_CURRENT would overwrite one with
        // another; e.g. hashCode 100 gives 100, 101, 102, 103, and Int overflow just wraps.
        val incomingCallPending = pendingActivity(
            requestCode = callId.hashCode(),
            intent = incomingCallIntent(callId, mediaType, autoAccept = false),
        )
        val contentPending = pendingActivity(
            requestCode = callId.hashCode() + 1,
            intent = incomingCallIntent(callId, mediaType, autoAccept = false),
        )
        // On Android 12+ Answer opens the call screen directly with autoAccept = true, as the
        // platform blocks activities started from a receiver that a notification launched; older
        // versions use the answer broadcast.
        val answerPending = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingActivity(
                requestCode = callId.hashCode() + 2,
                intent = incomingCallIntent(callId, mediaType, autoAccept = true),
            )
        } else {
            pendingBroadcast(
                requestCode = callId.hashCode() + 2,
                intent = answerBroadcastIntent(callId, mediaType),
            )
        }
        val declinePending = pendingBroadcast(
            requestCode = callId.hashCode() + 3,
            intent = declineIntent(callId, mediaType),
        )

        // Ongoing and not auto-cancelled, so it stays until cancel or the 60 s timeout removes it;
        // the second argument of setFullScreenIntent comes from canUseFullScreenIntent.
        val builder = NotificationCompat.Builder(context, GapZanPushExtras.CHANNEL_CALLS)
            .setSmallIcon(GapZanNotificationIcon.smallIcon)
            .setLargeIcon(GapZanNotificationIcon.largeIcon(context))
            .setColor(GapZanNotificationIcon.accentColor)
            .setContentTitle(callerName)
            .setContentText(notification.body.ifBlank { incomingCallBody(mediaType) })
            .setContentIntent(contentPending)
            .setFullScreenIntent(incomingCallPending, canUseFullScreenIntent())
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setAutoCancel(false)
            .setOnlyAlertOnce(false)
            .setDefaults(Notification.DEFAULT_ALL)
            .setTimeoutAfter(INCOMING_CALL_TIMEOUT_MS)

        // CallStyle needs a Person plus decline and answer intents and is used on Android 12+
        // only; older versions get two plain actions, Decline then Answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val caller = Person.Builder().setName(callerName).build()
            builder.setStyle(
                NotificationCompat.CallStyle.forIncomingCall(caller, declinePending, answerPending),
            )
        } else {
            builder.addAction(
                android.R.drawable.ic_menu_close_clear_cancel,
                context.getString(R.string.notification_call_decline),
                declinePending,
            )
            builder.addAction(
                android.R.drawable.ic_menu_call,
                context.getString(R.string.notification_call_answer),
                answerPending,
            )
        }

        // The id is callId.hashCode(), the same one cancel uses, so a second post for the same
        // call replaces the first notification.
        manager().notify(callId.hashCode(), builder.build())
    }

    /** Android 14+ требует явного разрешения на full-screen intent (иначе heads-up только). */
    private fun canUseFullScreenIntent(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            manager().canUseFullScreenIntent()
        } else {
            true
        }

    /**
     * Releases the wake lock and removes the notification for this call id; if neither exists,
     * both calls find nothing and return.
     */
    fun cancel(callId: String) {
        CallWakeLock.release(callId)
        manager().cancel(callId.hashCode())
    }

    /**
     * The activity is named by a string, so renaming it breaks these intents with no compile
     * error; CLEAR_TOP with SINGLE_TOP reuses an instance already on top, which gets the new
     * intent instead of a second screen.
     */
    private fun incomingCallIntent(callId: String, mediaType: String, autoAccept: Boolean): Intent =
        Intent().apply {
            setClassName(context, INCOMING_CALL_ACTIVITY)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(GapZanPushExtras.EXTRA_CALL_ID, callId)
            putExtra(GapZanPushExtras.EXTRA_MEDIA_TYPE, mediaType)
            putExtra(GapZanPushExtras.EXTRA_PUSH_TYPE, "call")
            putExtra(GapZanPushExtras.EXTRA_AUTO_ACCEPT, autoAccept)
        }

    private fun declineIntent(callId: String, mediaType: String): Intent =
        Intent().apply {
            setClassName(context, INCOMING_CALL_RECEIVER)
            action = GapZanPushExtras.ACTION_DECLINE_CALL
            putExtra(GapZanPushExtras.EXTRA_CALL_ID, callId)
            putExtra(GapZanPushExtras.EXTRA_MEDIA_TYPE, mediaType)
        }

    private fun answerBroadcastIntent(callId: String, mediaType: String): Intent =
        Intent().apply {
            setClassName(context, INCOMING_CALL_RECEIVER)
            action = GapZanPushExtras.ACTION_ANSWER_CALL
            putExtra(GapZanPushExtras.EXTRA_CALL_ID, callId)
            putExtra(GapZanPushExtras.EXTRA_MEDIA_TYPE, mediaType)
        }

    /**
     * Only the exact string audio selects the audio text; null or any other value gives the video
     * text.
     */
    private fun incomingCallBody(mediaType: String?): String =
        if (mediaType == "audio") {
            context.getString(R.string.notification_incoming_audio_call)
        } else {
            context.getString(R.string.notification_incoming_video_call)
        }

    private fun pendingActivity(requestCode: Int, intent: Intent): PendingIntent {
        // FLAG_IMMUTABLE is required when targeting Android 12+, and FLAG_UPDATE_CURRENT swaps in
        // the new extras of a matching PendingIntent, so reposting a call refreshes media type and
        // autoAccept.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getActivity(context, requestCode, intent, flags)
    }

    private fun pendingBroadcast(requestCode: Int, intent: Intent): PendingIntent {
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        return PendingIntent.getBroadcast(context, requestCode, intent, flags)
    }

    private fun ensureCallChannel(channelId: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val ringtone: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        // Runs on every post; once a channel exists the system keeps its sound, vibration and DND
        // settings and updates only name and description, so changes here reach users only under a
        // new channel id.
        val channel = NotificationChannel(
            channelId,
            context.getString(R.string.notification_calls_channel),
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = context.getString(R.string.notification_calls_channel_desc)
            lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
            enableVibration(true)
            // Timings in milliseconds alternate off and on: start at once, vibrate 800, pause 400,
            // vibrate 800.
            vibrationPattern = longArrayOf(0, 800, 400, 800)
            setBypassDnd(true)
            setSound(
                ringtone,
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
        }
        manager().createNotificationChannel(channel)
    }

    private fun manager(): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        /**
         * Shared with CallWakeLock, so the notification timeout and the wake lock timeout match.
         */
        const val INCOMING_CALL_TIMEOUT_MS = 60_000L
        const val INCOMING_CALL_ACTIVITY = "tj.stud.gapzan.IncomingCallActivity"
        const val INCOMING_CALL_RECEIVER = "tj.stud.gapzan.IncomingCallActionReceiver"
    }

}
