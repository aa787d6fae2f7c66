/*
 * Watches the device's default network and runs a caller-supplied callback when the set of
 * transports it uses (Wi-Fi, cellular, Ethernet, VPN) changes. start registers a default-network
 * callback whose events are posted to the main looper. Each event restarts a delayed check. When
 * the check fires, it compares a transport signature with the last one and notifies only if they
 * differ. stop cancels the pending check and unregisters the callback, and start calls stop first,
 * so at most one callback is registered at a time.
 */
package tj.stud.gapzan.core.data.webrtc

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Следит за сетью по умолчанию и сообщает о смене набора транспортов
 * (Wi-Fi, мобильная сеть, Ethernet, VPN) с небольшой задержкой.
 */
@Singleton
class WebRtcNetworkMonitor @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val handler = Handler(Looper.getMainLooper())

    private var callback: ConnectivityManager.NetworkCallback? = null
    private var onNetworkChanged: (() -> Unit)? = null

    private var lastTransportSignature: String? = null
    private var pendingNotify: Runnable? = null

    fun start(onChanged: () -> Unit) {
        stop()
        onNetworkChanged = onChanged
        // The baseline is taken before registering, so events that only report the network already
        // in use cause no notification unless its transports differ.
        lastTransportSignature = currentTransportSignature()

        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // The identity check drops events queued by a callback that stop or a later start
                // has since replaced.
                handler.post { if (callback === this) scheduleNotify("available") }
            }

            override fun onLost(network: Network) {
                handler.post { if (callback === this) scheduleNotify("lost") }
            }

            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                handler.post { if (callback === this) scheduleNotify("capabilities") }
            }
        }
        callback = networkCallback

        // A failure is only logged, so no events arrive. callback stays set, so stop still
        // attempts to unregister it.
        runCatching {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        }.onFailure { Timber.w(it, "Failed to register network callback for WebRTC") }
    }

    fun stop() {
        pendingNotify?.also(handler::removeCallbacks)
        pendingNotify = null

        callback?.let { cb ->
            runCatching { connectivityManager.unregisterNetworkCallback(cb) }
        }
        callback = null
        onNetworkChanged = null
        lastTransportSignature = null
    }

    // Откладываем уведомление, чтобы серия колбэков схлопнулась в одно.
    private fun scheduleNotify(reason: String) {
        // Each event cancels the waiting check and restarts the 1.5 s delay. For example, events
        // at 0, 0.4 and 1.0 s produce one check at 2.5 s.
        pendingNotify?.also(handler::removeCallbacks)
        val runnable = Runnable {
            pendingNotify = null
            val signature = currentTransportSignature()
            // Events that leave the transports unchanged, such as most capability updates, end
            // here without notifying.
            if (signature == lastTransportSignature) return@Runnable
            lastTransportSignature = signature
            Timber.i("WebRTC network changed (%s): %s", reason, signature)
            onNetworkChanged?.invoke()
        }
        pendingNotify = runnable
        handler.postDelayed(runnable, DEBOUNCE_MS)
    }

    private fun currentTransportSignature(): String {
        val network = connectivityManager.activeNetwork ?: return "none"
        val caps = connectivityManager.getNetworkCapabilities(network) ?: return "unknown"
        // Wi-Fi plus VPN gives "wifi+vpn". A network with none of the four transports gives
        // "other".
        return buildList {
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) add("wifi")
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) add("cell")
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) add("eth")
            if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) add("vpn")
        }.joinToString("+").ifBlank { "other" }
    }

    companion object {
        private const val DEBOUNCE_MS = 1_500L
    }
}
