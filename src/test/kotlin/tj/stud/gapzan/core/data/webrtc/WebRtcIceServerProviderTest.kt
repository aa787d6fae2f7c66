package tj.stud.gapzan.core.data.webrtc

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.webrtc.PeerConnection

/**
 * The ICE list is fetched from a loopback server of this test, which sets the list it serves (the replacement
 * backend's list names this machine, which isn't among the app's trusted ICE hosts). The hosts in the URLs are only
 * text here.
 */
class WebRtcIceServerProviderTest {

    @Volatile private var status = 200
    @Volatile private var body = "[]"
    private val fetches = AtomicInteger()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/api/webrtc/ice-servers") { exchange ->
            fetches.incrementAndGet()
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    private val backendUrl: String? = System.getProperty(BACKEND_URL)

    @Before
    fun pointAtServer() {
        System.setProperty(BACKEND_URL, "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stopServer() {
        // Another test's backend (TestBackend) may have set the URL for this JVM.
        if (backendUrl == null) System.clearProperty(BACKEND_URL) else System.setProperty(BACKEND_URL, backendUrl)
        server.stop(0)
    }

    private val nowSec get() = System.currentTimeMillis() / 1000

    private fun turnList(username: String) = """[
        {"urls":"stun:203.0.113.10:3478","username":"","credential":"","ttl":86400},
        {"urls":"turn:203.0.113.10:3478?transport=udp","username":"$username","credential":"secret"},
        {"urls":"turn:elsewhere.example:3478","username":"$username","credential":"secret"}
    ]"""

    private fun urls(servers: List<PeerConnection.IceServer>) = servers.map { it.urls.single() }

    @Test
    fun trustedServersAreCachedUntilAnHourBeforeTheTurnUsernameExpires() = runBlocking {
        body = turnList("${nowSec + 2 * 3600}:gapzan")
        val provider = WebRtcIceServerProvider()
        val servers = provider.resolveIceServers()
        assertEquals(listOf("stun:203.0.113.10:3478", "turn:203.0.113.10:3478?transport=udp"), urls(servers))
        // Blank credentials attach none; both present attach both.
        assertEquals("", servers[0].username)
        assertEquals("secret", servers[1].password)
        assertEquals(urls(servers), urls(provider.resolveIceServers()))
        assertEquals(urls(servers), urls(provider.immediateIceServers()))
        assertEquals(1, fetches.get())

        // Inside the last hour of the credentials, every call fetches again.
        body = turnList("${nowSec + 1800}:gapzan")
        val stale = WebRtcIceServerProvider()
        stale.resolveIceServers()
        stale.resolveIceServers()
        assertEquals(3, fetches.get())

        // A username without an expiry keeps the list for a day.
        body = turnList("gapzan")
        val undated = WebRtcIceServerProvider()
        undated.resolveIceServers()
        undated.resolveIceServers()
        assertEquals(4, fetches.get())
    }

    @Test
    fun aFailedFetchOrAListWithoutTurnGivesTheBuiltInRelayList() = runBlocking {
        status = 500
        val provider = WebRtcIceServerProvider()
        val builtIn = provider.resolveIceServers()
        assertEquals("turn:203.0.113.11:443?transport=tcp", builtIn.first().urls.single())
        assertEquals(listOf("stun:203.0.113.10:3478", "stun:callhost.example:3478"), urls(builtIn).takeLast(2))
        assertEquals("TURN_USERNAME_PLACEHOLDER", builtIn.first().username)

        // A STUN-only list is not used and not cached.
        status = 200
        body = """[{"urls":"stun:203.0.113.10:3478"}]"""
        assertEquals(urls(builtIn), urls(provider.resolveIceServers()))
        assertEquals(urls(builtIn), urls(provider.resolveIceServers()))
        // Nor is a list from hosts that aren't ours.
        body = """[{"urls":"turn:elsewhere.example:3478","username":"u","credential":"c"}]"""
        assertEquals(urls(builtIn), urls(provider.resolveIceServers()))
        assertEquals(urls(builtIn), urls(provider.immediateIceServers()))
        assertEquals(4, fetches.get())
    }

    private companion object {
        const val BACKEND_URL = "gapzan.backendUrl"
    }
}
