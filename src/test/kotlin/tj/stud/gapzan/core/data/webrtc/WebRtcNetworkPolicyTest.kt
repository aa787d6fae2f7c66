/*
 * Checks how WebRtcNetworkPolicy filters and orders ICE servers. onNetwork sets the transports of
 * the active network through Robolectric shadows, so that isOnCellular, requiresTurnRelay and,
 * through them, optimizeIceServers see Wi-Fi, cellular or both. Servers are built from bare URLs
 * with no credentials, and results are compared as lists of URLs, so every test fixes both which
 * servers are kept and the order they come in.
 */
package tj.stud.gapzan.core.data.webrtc

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.webrtc.PeerConnection

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebRtcNetworkPolicyTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun onNetwork(vararg transports: Int) {
        // Replaces the capabilities of the active network; each test calls it before reading the
        // policy, so a test does not depend on the network another one left behind.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        transports.forEach { shadowOf(caps).addTransportType(it) }
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Servers with one URL each and no username or password.
     */
    private fun servers(vararg urls: String) = urls.map { PeerConnection.IceServer.builder(it).createIceServer() }

    /**
     * single() relies on each server here having exactly one URL.
     */
    private fun urls(servers: List<PeerConnection.IceServer>) = servers.map { it.urls.single() }

    @Test
    fun tlsTurnOnABareIpOrAMisconfiguredDomainIsStrippedButNeverToNothing() {
        val servers = servers(
            "turns:turnhost.example:443?transport=tcp",
            "turns:203.0.113.10:5349",
            "turns:relay.turnhost.example:5349?transport=tcp",
            "turn:203.0.113.10:3478",
        )
        assertEquals(
            listOf("turns:relay.turnhost.example:5349?transport=tcp", "turn:203.0.113.10:3478"),
            urls(WebRtcNetworkPolicy.stripIpTlsTurn(WebRtcNetworkPolicy.stripMisconfiguredTlsTurn(servers))),
        )
        val onlyIpTls = servers("turns:203.0.113.11:443")
        // With only IP TLS servers left, stripping them would leave nothing, so the list comes
        // back unchanged.
        assertEquals(onlyIpTls, WebRtcNetworkPolicy.stripIpTlsTurn(onlyIpTls))
    }

    @Test
    fun relayModeKeepsTurnOnlyWithTcpOnTheMobileIpPort443First() {
        // The network is Wi-Fi, so relay-only here comes from the relayOnly argument, not from the
        // network.
        onNetwork(NetworkCapabilities.TRANSPORT_WIFI)
        val ranked = WebRtcNetworkPolicy.optimizeIceServers(
            context,
            servers(
                "stun:203.0.113.10:3478",
                "turn:other.example:3478",
                "turn:203.0.113.10:3478?transport=udp",
                "turn:turnhost.example:3478",
                "turns:relay.turnhost.example:5349?transport=tcp",
                "turn:203.0.113.10:3478?transport=tcp",
                "turn:203.0.113.11:443?transport=tcp",
            ),
            relayOnly = true,
        )
        assertEquals(
            listOf(
                "turn:203.0.113.11:443?transport=tcp",
                "turn:203.0.113.10:3478?transport=tcp",
                "turn:203.0.113.10:3478?transport=udp",
                "turns:relay.turnhost.example:5349?transport=tcp",
                "turn:turnhost.example:3478",
                "turn:other.example:3478",
            ),
            urls(ranked),
        )
    }

    @Test
    fun wifiWithoutRelayKeepsOurOwnHostsWithStunFirst() {
        // Wi-Fi wins over a cellular transport on the same network.
        onNetwork(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR)
        // With both transports present, the network still counts as not cellular.
        assertFalse(WebRtcNetworkPolicy.isOnCellular(context))
        val ranked = WebRtcNetworkPolicy.optimizeIceServers(
            context,
            servers(
                "turn:203.0.113.10:3478?transport=tcp",
                "stun:stun.other.example:3478",
                "turn:203.0.113.10:3478?transport=udp",
                "stun:turnhost.example:3478",
            ),
            relayOnly = false,
        )
        // The STUN server on another host is dropped while the test's own hosts are listed. STUN
        // comes first, then UDP before TCP.
        assertEquals(
            listOf("stun:turnhost.example:3478", "turn:203.0.113.10:3478?transport=udp", "turn:203.0.113.10:3478?transport=tcp"),
            urls(ranked),
        )
        // When none of our hosts is listed, the whole list stays, with STUN elsewhere ranked last.
        val foreign = servers("stun:stun.other.example:3478", "turn:other.example:3478")
        // Here nothing is dropped; the TURN server is ranked ahead of the STUN one.
        assertEquals(
            listOf("turn:other.example:3478", "stun:stun.other.example:3478"),
            urls(WebRtcNetworkPolicy.optimizeIceServers(context, foreign, relayOnly = false)),
        )
    }

    @Test
    fun cellularPrefersTurnRelayEvenWhenNotAskedFor() {
        onNetwork(NetworkCapabilities.TRANSPORT_CELLULAR)
        // A cellular-only network needs a relay even though relayOnly is false below.
        assertTrue(WebRtcNetworkPolicy.requiresTurnRelay(context))
        val ranked = WebRtcNetworkPolicy.optimizeIceServers(
            context,
            servers("stun:turnhost.example:3478", "turn:203.0.113.10:3478?transport=udp"),
            relayOnly = false,
        )
        // The STUN server is dropped, leaving only the TURN relay.
        assertEquals(listOf("turn:203.0.113.10:3478?transport=udp"), urls(ranked))
    }
}
