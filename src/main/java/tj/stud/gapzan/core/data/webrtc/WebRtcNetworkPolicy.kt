/*
 * Decides whether a call should relay through TURN based on the active network, and filters and
 * orders an ICE server list for the peer connection. optimizeIceServers passes the list through
 * the two TLS-stripping filters. It then keeps TURN/TURNS entries in relay or cellular mode, or
 * entries naming the configured TURN hosts otherwise, and sorts them by the score from
 * iceServerPriority. Each filter falls back to its input when nothing survives, so a non-empty
 * list never comes back empty. Unknown network state counts as cellular, which pushes callers
 * toward relay.
 */
package tj.stud.gapzan.core.data.webrtc

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.webrtc.PeerConnection

/**
 * Chooses ICE path strategy (TURN relay on cellular) and orders ICE servers by priority.
 */
object WebRtcNetworkPolicy {
    /**
     * Use TURN relay when the active network is cellular.
     */
    fun requiresTurnRelay(context: Context): Boolean = isOnCellular(context)

    /**
     * When [relayOnly] or cellular is active, keep TURN / TURNS servers and drop STUN-only ones.
     * Otherwise keep servers pointing at our own TURN host.
     * Falls back to the full list if filtering leaves nothing.
     */
    fun optimizeIceServers(
        context: Context,
        servers: List<PeerConnection.IceServer>,
        relayOnly: Boolean
    ): List<PeerConnection.IceServer> {
        // Read once so the filter choice and the sort ranking agree; cellular ||
        // effectiveRelayOnly below equals prefersTurn.
        val cellular = isOnCellular(context)
        val prefersTurn = relayOnly || cellular
        val localIp = WebRtcRtcConfiguration.TURN_IP
        val mobileIp = WebRtcRtcConfiguration.TURN_MOBILE_IP
        val domain = WebRtcRtcConfiguration.TURN_DOMAIN

        val stripped = stripIpTlsTurn(stripMisconfiguredTlsTurn(servers))

        val effectiveRelayOnly = prefersTurn
        val poolBeforeWifiTier = if (effectiveRelayOnly) {
            // A server survives if any one of its URLs is TURN, so an entry listing both a stun:
            // and a turn: URL is kept whole.
            stripped.filter { server ->
                server.urls.any { url ->
                    url.startsWith("turn:", ignoreCase = true) || url.startsWith("turns:", ignoreCase = true)
                }
            }.ifEmpty { stripped }
        } else {
            // STUN entries on the configured hosts pass here too and are then ranked by the
            // non-relay table.
            stripped.filter { server ->
                server.urls.any { url ->
                    url.contains(localIp) || url.contains(mobileIp) || url.contains(domain)
                }
            }.ifEmpty { stripped }
        }

        // sortedByDescending is stable, so servers with equal scores keep their incoming order.
        return poolBeforeWifiTier.sortedByDescending {
            iceServerPriority(it, localIp, mobileIp, domain, cellular || effectiveRelayOnly)
        }
    }

    fun filterIceServers(
        context: Context,
        servers: List<PeerConnection.IceServer>,
        relayOnly: Boolean
    ): List<PeerConnection.IceServer> = optimizeIceServers(context, servers, relayOnly)

    /** Drop servers with `turns:` URLs on the TURN domain that don't mention the mobile IP. */
    fun stripMisconfiguredTlsTurn(
        servers: List<PeerConnection.IceServer>
    ): List<PeerConnection.IceServer> {
        val domain = WebRtcRtcConfiguration.TURN_DOMAIN
        val mobileIp = WebRtcRtcConfiguration.TURN_MOBILE_IP
        val filtered = servers.filter { server ->
            server.urls.none { url ->
                val lower = url.lowercase()
                // The trailing colon limits the match to the bare domain, so a URL such as
                // turns:relay.turnhost.example:5349 does not start with this prefix and is kept.
                lower.startsWith("turns:$domain:") && !lower.contains(mobileIp)
            }
        }
        return filtered.ifEmpty { servers }
    }

    /** Drop servers with `turns:` URLs pointing at a bare TURN IP. */
    fun stripIpTlsTurn(
        servers: List<PeerConnection.IceServer>
    ): List<PeerConnection.IceServer> {
        val mobileIp = WebRtcRtcConfiguration.TURN_MOBILE_IP
        val primaryIp = WebRtcRtcConfiguration.TURN_IP
        val filtered = servers.filter { server ->
            server.urls.none { url ->
                val lower = url.lowercase()
                // A single matching turns: URL drops the whole server, including any other URLs it
                // carries.
                lower.startsWith("turns:") && (lower.contains(mobileIp) || lower.contains(primaryIp))
            }
        }
        return filtered.ifEmpty { servers }
    }

    /** Higher value sorts first. */
    internal fun iceServerPriority(
        server: PeerConnection.IceServer,
        localIp: String,
        mobileIp: String,
        domain: String,
        preferRelay: Boolean
    ): Int {
        // Joining all URLs lets one URL satisfy "turn:" and another satisfy ":443". A turns: URL
        // never contains "turn:", so only the turns branches score it.
        val text = server.urls.joinToString(" ")
        val isLocal = text.contains(localIp) || text.contains(mobileIp) || text.contains(domain)
        return if (preferRelay) {
            when {
                text.contains("turn:") && text.contains(mobileIp) && text.contains(":443") -> 120
                text.contains("turn:") && text.contains(mobileIp) &&
                    text.contains("transport=tcp", ignoreCase = true) -> 118
                text.contains("turn:") && text.contains(localIp) &&
                    text.contains("transport=tcp", ignoreCase = true) -> 112
                text.contains("turn:") && text.contains(localIp) &&
                    text.contains("transport=udp", ignoreCase = true) -> 108
                // TURN_TLS_HOST contains TURN_DOMAIN, so such servers also count as local.
                text.contains("turns:", ignoreCase = true) && text.contains(WebRtcRtcConfiguration.TURN_TLS_HOST) -> 105
                text.contains("turns:", ignoreCase = true) && text.contains(mobileIp) && text.contains(":443") -> 95
                text.contains("turn:") && isLocal && !text.contains("transport=tcp", ignoreCase = true) -> 85
                text.contains("turn:") && isLocal && text.contains("transport=tcp", ignoreCase = true) -> 80
                text.contains("turn:") && isLocal -> 70
                else -> 10
            }
        } else {
            when {
                // On Wi‑Fi a local STUN server outranks all TURN entries, while STUN elsewhere
                // drops to 5, below unmatched servers at 40.
                text.contains("stun:", ignoreCase = true) && isLocal -> 100
                text.contains("turn:") && isLocal && !text.contains("transport=tcp", ignoreCase = true) -> 90
                text.contains("turn:") && isLocal && text.contains("transport=tcp", ignoreCase = true) -> 80
                text.contains("turn:") && text.contains(mobileIp) && text.contains(":443") -> 75
                text.contains("stun:", ignoreCase = true) -> 5
                else -> 40
            }
        }
    }

    fun isOnCellular(context: Context): Boolean {
        // A failed lookup or cast, a missing active network and missing capabilities all report
        // cellular.
        val cm = runCatching {
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }.getOrNull() ?: return true
        val network = cm.activeNetwork ?: return true
        val caps = cm.getNetworkCapabilities(network) ?: return true
        // Wi‑Fi and Ethernet are checked first, so a network that also has cellular transport
        // reports false. A network with none of the three transports also reports false.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return false
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }
}
