package tj.stud.gapzan.feature.audiocalls.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import timber.log.Timber
import tj.stud.gapzan.feature.audiocalls.R

/**
 * Keeps the process and the microphone alive while an audio call runs with the app in the
 * background; ActiveAudioCallViewModel starts it with the media and stops it when the call ends.
 */
class AudioCallForegroundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val peerName = intent?.getStringExtra(EXTRA_PEER_NAME).orEmpty()
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ServiceCompat.startForeground(
                    this,
                    NOTIFICATION_ID,
                    buildNotification(peerName),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE,
                )
            } else {
                startForeground(NOTIFICATION_ID, buildNotification(peerName))
            }
        } catch (error: Exception) {
            Timber.e(error, "Audio call foreground service not started")
            stopSelf()
        }
        // A killed service is not restarted: the call it kept alive is gone with the process.
        return START_NOT_STICKY
    }

    private fun buildNotification(peerName: String): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.audiocalls_service_channel),
                    NotificationManager.IMPORTANCE_LOW,
                ),
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_call)
            .setContentTitle(getString(R.string.audiocalls_service_title))
            .setContentText(peerName)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setSilent(true)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "gapzan_audio_call"
        private const val NOTIFICATION_ID = 7201
        private const val EXTRA_PEER_NAME = "peer_name"

        fun start(context: Context, peerName: String) {
            val intent = Intent(context, AudioCallForegroundService::class.java)
                .putExtra(EXTRA_PEER_NAME, peerName)
            // A start refused by the platform (e.g. from the background) leaves the call running
            // without the service.
            runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            }.onFailure { error ->
                Timber.w(error, "Audio call foreground service not started")
            }
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, AudioCallForegroundService::class.java))
        }
    }
}
