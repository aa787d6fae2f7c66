package tj.stud.gapzan.testing

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.GalsaDexException
import com.galsadex.sdk.models.SdkAuthResponse
import galsadex.server.GalsaDexServer
import java.util.UUID
import org.junit.Assert.fail

/**
 * The replacement backend (stubs/galsadex-server) for tests: one per JVM, started on first use on a free loopback
 * port and named by the system property [PROPERTY], which the app reads for its backend URL (GalsaDexProvider,
 * WebRtcIceServerProvider, StorageUrlResolver). A Robolectric test calls [start] from a @BeforeClass method, which
 * Robolectric runs before it creates the Application. Set the property yourself to test against a standalone server.
 */
object TestBackend {
    const val PROPERTY = "gapzan.backendUrl"
    const val ADMIN_EMAIL = "admin@gapzan.test"
    const val ADMIN_PASSWORD = "admin-secret"
    const val PASSWORD = "secret-1"

    /** Starts the backend unless this JVM has one already, and returns its base URL. */
    @JvmStatic
    fun start(): String = synchronized(System.getProperties()) {
        System.getProperty(PROPERTY) ?: GalsaDexServer(ADMIN_EMAIL).start().url.also { System.setProperty(PROPERTY, it) }
    }

    /** The SDK's singleton client, pointed at the backend. */
    fun galsaDex(): GalsaDex = GalsaDex.initialize(start()).also {
        check(it.baseUrl == start()) { "GalsaDex was initialized with ${it.baseUrl} before the test backend started" }
    }

    /** Registers a new user (password [PASSWORD]) and signs the client in as that user. */
    suspend fun GalsaDex.signUp(name: String = "user"): SdkAuthResponse =
        auth.register("$name-${UUID.randomUUID()}@gapzan.test", PASSWORD, name)

    /** Signs the client in as the backend's admin, registering it on first use. */
    suspend fun GalsaDex.signInAdmin(): SdkAuthResponse =
        runCatching { auth.signInWithEmail(ADMIN_EMAIL, ADMIN_PASSWORD) }
            .getOrElse { auth.register(ADMIN_EMAIL, ADMIN_PASSWORD, "Admin") }

    /** The GalsaDexException that [block] throws. */
    suspend fun expectError(block: suspend () -> Any?): GalsaDexException {
        try {
            block()
        } catch (e: GalsaDexException) {
            return e
        }
        fail("expected a GalsaDexException")
        throw AssertionError()
    }
}
