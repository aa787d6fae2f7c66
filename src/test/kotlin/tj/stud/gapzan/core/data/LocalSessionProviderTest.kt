/*
 * Checks that LocalSessionProvider keeps its session in the app's preferences file across a
 * restart of its DataStore. openSession opens a store over that file under a Job of its own, and
 * restart cancels and joins every job so far before opening a new store on the same file, as a
 * fresh process would. The access token is also held in memory: after a restart it reads null
 * until warmAccessTokenCache loads it from the stored token pair.
 */
package tj.stud.gapzan.core.data

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.data.session.AuthTokens
import tj.stud.gapzan.core.data.session.LocalSessionProvider

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocalSessionProviderTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Every job opened in a test, so that both restart and stop can end all of them.
     */
    private val jobs = mutableListOf<Job>()

    /** A store over the app's preferences file, as DataStoreModule opens it, that [restart] can stop. */
    private fun openSession(): LocalSessionProvider {
        val job = Job().also { jobs += it }
        val store = PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + job)) {
            context.preferencesDataStoreFile("gapzan_preferences")
        }
        return LocalSessionProvider(store)
    }

    private suspend fun restart(): LocalSessionProvider {
        // Joining waits until the old store has stopped, since DataStore refuses two active
        // instances on one file in a process.
        jobs.forEach { it.cancelAndJoin() }
        return openSession()
    }

    @After
    fun stop() = runBlocking { jobs.forEach { it.cancelAndJoin() } }

    @Test
    fun signedInSessionAndRefreshedTokensSurviveARestartOfTheStore() = runBlocking {
        val first = openSession()
        first.saveSession("u1", accessToken = "access-1", refreshToken = "refresh-1")
        // Replaces both tokens; the user id saved with the first pair stays.
        first.saveAuthTokens("access-2", "refresh-2")

        val second = restart()
        // A new store starts with an empty in-memory token until the cache is warmed.
        assertNull(second.accessToken)
        assertEquals(AuthTokens("access-2", "refresh-2"), second.getAuthTokens())
        second.warmAccessTokenCache()
        assertEquals("access-2", second.accessToken)
        assertTrue(second.isLoggedIn.first())
        assertEquals("u1", second.observeCurrentUserId().first())
        assertEquals("u1", second.getCurrentUserId())
    }

    @Test
    fun aHalfStoredPairReadsAsNoTokensAndSignOutClearsTheSession() = runBlocking {
        val session = openSession()
        // Saves an access token with no refresh token.
        session.saveSession("u1", accessToken = "access-only")
        // The token saved in this instance is readable at once, without warming.
        assertEquals("access-only", session.accessToken)
        // The pair is given only when both halves are stored, so here it is null.
        assertNull(session.getAuthTokens())
        session.warmAccessTokenCache()
        // Warming from a half-stored pair clears the cached token rather than keeping the lone
        // access token.
        assertNull(session.accessToken)

        session.setTwoFactorPending("u2")
        assertEquals("u2", session.twoFactorPendingUserId.first())
        session.saveAuthTokens("access", "refresh")
        // Clears the tokens, the user id and the pending two-factor user, which the reopened store
        // below confirms are gone from the file.
        session.clearSession()
        val reopened = restart()
        assertFalse(reopened.isLoggedIn.first())
        assertNull(reopened.observeCurrentUserId().first())
        assertNull(reopened.twoFactorPendingUserId.first())
        assertNull(reopened.getAuthTokens())
    }
}
