/*
 * Runs a foreground service that keeps push delivery alive while the app is in the background,
 * holding a partial wake lock and showing a silent ongoing notification. Both onCreate and every
 * onStartCommand run the same steps: acquire the wake lock, enter foreground, start the listeners.
 * Guards make repeated calls harmless. Pushes arrive two ways: a collector on the realtime event
 * stream, and a loop that fetches pending pushes every three seconds. Each pushed event is shown
 * and its id acknowledged. The companion's intentionalStop flag links start and stop to onDestroy,
 * which decides whether a two-second restart alarm is set.
 */
package tj.stud.gapzan.feature.notification.push

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.feature.notification.R

@AndroidEntryPoint
class GapZanPushForegroundService : Hilt_GapZanPushForegroundService() {
    @Inject
    lateinit var realtimeService: GapZanRealtimeService

    @Inject
    lateinit var notifier: GapZanPushNotifier

    /**
     * SupervisorJob keeps a failure in one launched coroutine from cancelling the others.
     * Cancelling the scope in onDestroy ends the collector and the poll loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Set once per instance. Without it, each extra start command would add another stream
     * collector and another poll loop.
     */
    private var listenersStarted = false
    /**
     * Set only in the enterForeground catch block. onDestroy reads it to skip the restart alarm.
     */
    private var foregroundFailed = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        acquireWakeLock()
        enterForeground()
        startPushListeners()
    }

    private fun acquireWakeLock() {
        // Called from onCreate and again on each start command, so an already held lock is kept
        // rather than replaced.
        if (wakeLock?.isHeld == true) {
            return
        }
        runCatching {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GapZan:PushService").apply {
                // Not reference counted and acquired without a timeout, so the lock stays held
                // until the single release in onDestroy.
                setReferenceCounted(false)
                acquire()
            }
        }.onFailure { error ->
            Timber.w(error, "Push service wake lock not acquired")
        }
    }

    private fun releaseWakeLock() {
        val lock = wakeLock ?: return
        runCatching {
            if (lock.isHeld) {
                lock.release()
            }
        }
        // Cleared even when release throws, so a later acquire builds a fresh lock.
        wakeLock = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        acquireWakeLock()
        enterForeground()
        startPushListeners()
        scope.launch {
            runCatching { realtimeService.ensureConnected() }
        }
        // START_STICKY asks the system to recreate the service after it is killed. The intent may
        // then be null, which this method ignores.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        val restartIntent = Intent(applicationContext, GapZanPushForegroundService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later this restarts through startForegroundService. The new instance then
            // has to reach startForeground, which onCreate does through enterForeground.
            applicationContext.startForegroundService(restartIntent)
        } else {
            applicationContext.startService(restartIntent)
        }
        super.onTaskRemoved(rootIntent)
    }

    override fun onDestroy() {
        releaseWakeLock()
        scope.cancel()
        // An explicit stop() or a failure to enter foreground keeps the service down; any other
        // destruction schedules a restart.
        if (!intentionalStop && !foregroundFailed) {
            scheduleRestart()
        }
        super.onDestroy()
    }

    private fun scheduleRestart() {
        val restartIntent = Intent(applicationContext, GapZanPushForegroundService::class.java)
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a second
        // scheduling replaces the pending alarm instead of adding one.
        val pendingIntent = PendingIntent.getService(
            applicationContext,
            RESTART_REQUEST_CODE,
            restartIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // Without an AlarmManager no restart is scheduled.
        val alarmManager = getSystemService(AlarmManager::class.java) ?: return
        // The alarm fires RESTART_DELAY_MS (2000 ms) after destruction and is allowed to run while
        // the device is idle.
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + RESTART_DELAY_MS,
            pendingIntent
        )
    }

    private fun enterForeground() {
        val notification = buildServiceNotification()
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceCompat.startForeground(
                    this,
                    SERVICE_NOTIFICATION_ID,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
            } else {
                startForeground(SERVICE_NOTIFICATION_ID, notification)
            }
        } catch (error: Exception) {
            Timber.e(error, "Failed to enter foreground push mode")
            // Stopping here goes through onDestroy, which does not schedule a restart after this
            // failure.
            foregroundFailed = true
            stopSelf()
        }
    }

    private fun startPushListeners() {
        if (listenersStarted) {
            return
        }
        listenersStarted = true

        // Drains pending pushes right away instead of waiting three seconds for the first poll.
        scope.launch {
            showPendingPushes()
        }

        scope.launch {
            runCatching {
                // Failures of show or acknowledge are swallowed per event, so one bad event does
                // not end collection. If the stream itself throws, this coroutine ends and only
                // polling remains.
                realtimeService.pushEvents.collect { event ->
                    runCatching { notifier.show(event) }
                    runCatching { realtimeService.acknowledgePushes(listOf(event.id)) }
                }
            }.onFailure { error ->
                Timber.w(error, "Push websocket listener stopped")
            }
        }

        // Polling fallback in case the realtime connection misses pushes.
        scope.launch {
            while (isActive) {
                // The delay comes first, so polls run at about 3 s, 6 s, 9 s after start.
                // Cancelling the scope interrupts the delay and ends the loop.
                delay(POLL_INTERVAL_MS)
                runCatching { realtimeService.ensureConnected() }
                showPendingPushes()
            }
        }
    }

    private suspend fun showPendingPushes() {
        runCatching { realtimeService.ensureConnected() }
        // A failed fetch becomes an empty list, so nothing is shown and an empty id list is
        // acknowledged.
        val pending = runCatching { realtimeService.fetchPendingPushes() }.getOrDefault(emptyList())
        // Every fetched id is collected for acknowledgement even when its notification failed to
        // show.
        val delivered = pending.map { event ->
            runCatching { notifier.show(event) }
            event.id
        }
        runCatching { realtimeService.acknowledgePushes(delivered) }
    }

    private fun buildServiceNotification(): Notification {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from O. Creating one with an existing id on a later
        // call does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    getString(R.string.notification_push_service_channel),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(GapZanNotificationIcon.smallIcon)
            .setLargeIcon(GapZanNotificationIcon.largeIcon(this))
            .setColor(GapZanNotificationIcon.accentColor)
            .setContentTitle(getString(R.string.notification_push_service_title))
            .setContentText(getString(R.string.notification_push_service_body))
            .setOngoing(true)
            .setSilent(true)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "gapzan_push_service"
        private const val SERVICE_NOTIFICATION_ID = 7101
        private const val POLL_INTERVAL_MS = 3_000L
        private const val RESTART_REQUEST_CODE = 7103
        private const val RESTART_DELAY_MS = 2_000L

        /**
         * Lives in the companion, so it outlasts single service instances within the process.
         * Volatile because start and stop may write it from a different thread than the one
         * running onDestroy.
         */
        @Volatile
        private var intentionalStop = false

        /**
         * Returns false when starting throws, for example when the platform refuses a background
         * start. The error is logged.
         */
        fun start(context: Context): Boolean = runCatching {
            intentionalStop = false
            val intent = Intent(context, GapZanPushForegroundService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }.onFailure { error ->
            Timber.w(error, "Push foreground service not started")
        }.isSuccess

        fun stop(context: Context) {
            // Set before stopService so that onDestroy sees it and skips scheduleRestart.
            intentionalStop = true
            context.stopService(Intent(context, GapZanPushForegroundService::class.java))
        }
    }
}
