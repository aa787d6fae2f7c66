/*
 * Runs the auth client end to end against the test backend. It covers sign-up and the current
 * user, password reset, login, token refresh and sign-out, then how server error bodies turn into
 * exceptions, and how a 401 on a data call goes through the unauthorized handler. Each test signs
 * up a user of its own on the shared client before acting as that user.
 */
package com.galsadex.sdk

import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.PASSWORD
import tj.stud.gapzan.testing.TestBackend.expectError
import tj.stud.gapzan.testing.TestBackend.signUp

class GalsaDexAuthTest {
    private val galsaDex = TestBackend.galsaDex()

    @Test
    fun `register, me, password reset, login, refresh and logout`() = runBlocking {
        val registered = galsaDex.signUp("auth")
        val email = registered.user.email
        assertEquals(registered.user.id, galsaDex.auth.getCurrentUser().id)

        val reset = galsaDex.auth.requestPasswordReset(email)
        // The reset token is read straight from the response. After the reset, the old password
        // gets 401 and only the new one signs in.
        galsaDex.auth.confirmPasswordReset(reset.resetToken!!, "changed-1")
        assertEquals(401, expectError { galsaDex.auth.signInWithEmail(email, PASSWORD) }.code)
        val login = galsaDex.auth.signInWithEmail(email, "changed-1")
        assertEquals(registered.user.id, login.user.id)

        val refreshed = galsaDex.auth.refreshToken()
        // Refresh must hand out a different access token and also make it the client's current
        // one.
        assertNotEquals(login.token, refreshed.token)
        assertEquals(refreshed.token, galsaDex.auth.currentToken)
        galsaDex.auth.signOut()
        assertFalse(galsaDex.auth.isLoggedIn())
        // Putting back the tokens from before sign-out shows that sign-out revoked the refresh
        // token on the server and not just locally, since refreshing with it now gets 401.
        galsaDex.restoreSession(refreshed.token, refreshed.refreshToken)
        assertEquals(401, expectError { galsaDex.auth.refreshToken() }.code)
    }

    @Test
    fun `error bodies become GalsaDexException with the server's code and message`() = runBlocking {
        val email = galsaDex.signUp("taken").user.email
        val taken = expectError { galsaDex.auth.register(email, PASSWORD) }
        assertEquals(409, taken.code)
        // The server's message is passed as the assertion text, so a failure prints what the
        // server actually said.
        assertTrue(taken.message, taken.message.contains("already"))
        val weak = expectError { galsaDex.auth.register("weak-$email", "123") }
        assertTrue(weak.message, weak.message.contains("password", ignoreCase = true) && weak.message.contains("weak"))
        // An unknown email gives 404, apart from the 401 of a wrong password.
        assertEquals(404, expectError { galsaDex.auth.signInWithEmail("nobody-$email", PASSWORD) }.code)
    }

    @Test
    fun `a 401 outside the auth paths refreshes once and retries, else the 401 is thrown`() = runBlocking {
        val session = galsaDex.signUp("refresh")
        val path = "public/users/${session.user.id}"
        galsaDex.firestore.set(path, mapOf("displayName" to "Refresh"))
        var refreshes = 0
        // The handler counts its calls and returns whether the refresh worked; that answer decides
        // whether the failed request is retried.
        galsaDex.setUnauthorizedHandler {
            refreshes++
            runCatching { galsaDex.auth.refreshToken() }.isSuccess
        }

        // A bogus access token paired with a valid refresh token: the get gets 401, the handler
        // refreshes once, and the retried get succeeds.
        galsaDex.restoreSession("expired-token", session.refreshToken)
        assertEquals("Refresh", galsaDex.firestore.get(path).fields["displayName"]?.jsonPrimitive?.content)
        assertEquals(1, refreshes)
        assertNotEquals("expired-token", galsaDex.auth.currentToken)

        // This 401 comes from an auth path, so the handler is not called and the count stays at 1.
        assertEquals(401, expectError { galsaDex.auth.signInWithEmail(session.user.email, "wrong-1") }.code)
        assertEquals(1, refreshes)

        // With both tokens bad, the handler runs once, its refresh fails, and the original 401 is
        // thrown; a count of exactly 2 shows there is no retry loop.
        galsaDex.restoreSession("expired-token", "revoked-refresh-token")
        assertEquals(401, expectError { galsaDex.firestore.get(path) }.code)
        assertEquals(2, refreshes)
    }
}
