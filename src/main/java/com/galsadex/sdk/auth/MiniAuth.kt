/*
 * Wraps the server's authentication endpoints for a GalsaDex app instance and keeps the signed-in
 * user and tokens in memory. Each call encodes a request model to JSON, posts it through the app's
 * HTTP client with retry, and decodes the reply. Register, email login, anonymous sign-in and
 * refresh all pass their reply through applyAuth, which checks it and hands the tokens to the
 * app's session before recording the user. The password reset calls return their reply without
 * touching session state. signOut clears the session after the logout request returns.
 */
package com.galsadex.sdk.auth

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.internal.HttpClient
import com.galsadex.sdk.internal.sdkJson
import com.galsadex.sdk.models.SdkAuthResponse
import com.galsadex.sdk.models.SdkLoginRequest
import com.galsadex.sdk.models.SdkLogoutRequest
import com.galsadex.sdk.models.SdkPasswordResetConfirm
import com.galsadex.sdk.models.SdkPasswordResetRequest
import com.galsadex.sdk.models.SdkPasswordResetResponse
import com.galsadex.sdk.models.SdkRefreshRequest
import com.galsadex.sdk.models.SdkRegisterRequest
import com.galsadex.sdk.models.SdkUser
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encodeToString
import okhttp3.RequestBody.Companion.toRequestBody

class MiniAuth(private val app: GalsaDex) {
    /**
     * Reads app.http on each access instead of storing its own copy.
     */
    private val http: HttpClient get() = app.http
    /**
     * Set by applyAuth and getCurrentUser and cleared by signOut; other classes can only read it.
     */
    var currentUser: SdkUser? = null
        private set
    var currentToken: String? = null
        private set
    var refreshToken: String? = null
        private set

    /**
     * The only place in this class that assigns currentToken and refreshToken; it is internal so
     * that other SDK code can push tokens in.
     */
    internal fun applyTokens(token: String?, refresh: String?) {
        currentToken = token
        refreshToken = refresh
    }

    /**
     * Both checks run before app.applySession. A reply that asks for a second factor, or that
     * carries a blank token, therefore leaves the existing session and user untouched and surfaces
     * as an IllegalStateException.
     */
    private fun applyAuth(response: SdkAuthResponse): SdkAuthResponse {
        if (response.requires2fa) {
            throw IllegalStateException("Двухфакторная авторизация нужна только на console.example. Обновите приложение.")
        }
        if (response.token.isBlank()) {
            throw IllegalStateException("Сервер не выдал токен авторизации. Выйдите и войдите снова.")
        }
        // The tokens go to the app rather than being set here, and currentUser is updated only
        // after that call returns.
        app.applySession(response.token, response.refreshToken)
        currentUser = response.user
        return response
    }

    suspend fun register(email: String, password: String, displayName: String? = null): SdkAuthResponse {
        val body = sdkJson.encodeToString(SdkRegisterRequest(email, password, displayName))
            .toRequestBody(http.jsonMedia)
        val raw = http.executeWithRetry("POST", "/api/auth/register", body)
        // A non-blank body is decoded into SdkAuthResponse and then passed through applyAuth, so a
        // successful register also signs the user in.
        return applyAuth(if (SdkAuthResponse::class == Unit::class || raw.isBlank()) Unit as SdkAuthResponse
        else sdkJson.decodeFromString(SdkAuthResponse.serializer(), raw))
    }

    suspend fun signInWithEmail(email: String, password: String): SdkAuthResponse {
        val body = sdkJson.encodeToString(SdkLoginRequest(email, password)).toRequestBody(http.jsonMedia)
        val raw = http.executeWithRetry("POST", "/api/auth/login", body)
        return applyAuth(if (SdkAuthResponse::class == Unit::class || raw.isBlank()) Unit as SdkAuthResponse
        else sdkJson.decodeFromString(SdkAuthResponse.serializer(), raw))
    }

    suspend fun signInAnonymously(): SdkAuthResponse {
        // No request body is sent; the server's reply alone supplies the new session.
        val raw = http.executeWithRetry("POST", "/api/auth/anonymous", null)
        return applyAuth(if (SdkAuthResponse::class == Unit::class || raw.isBlank()) Unit as SdkAuthResponse
        else sdkJson.decodeFromString(SdkAuthResponse.serializer(), raw))
    }

    suspend fun refreshToken(): SdkAuthResponse {
        // Fails with IllegalStateException before any network call when no refresh token is held,
        // for example after signOut.
        val rt = refreshToken ?: error("No refresh token")
        val body = sdkJson.encodeToString(SdkRefreshRequest(rt)).toRequestBody(http.jsonMedia)
        val raw = http.executeWithRetry("POST", "/api/auth/token/refresh", body)
        return applyAuth(if (SdkAuthResponse::class == Unit::class || raw.isBlank()) Unit as SdkAuthResponse
        else sdkJson.decodeFromString(SdkAuthResponse.serializer(), raw))
    }

    suspend fun requestPasswordReset(email: String): SdkPasswordResetResponse {
        val body = sdkJson.encodeToString(SdkPasswordResetRequest(email)).toRequestBody(http.jsonMedia)
        val raw = http.executeWithRetry("POST", "/api/auth/password/reset-request", body)
        // Reset replies bypass applyAuth, so requesting or confirming a reset never changes the
        // tokens or currentUser.
        return if (SdkPasswordResetResponse::class == Unit::class || raw.isBlank()) Unit as SdkPasswordResetResponse
        else sdkJson.decodeFromString(SdkPasswordResetResponse.serializer(), raw)
    }

    suspend fun confirmPasswordReset(token: String, newPassword: String): SdkPasswordResetResponse {
        val body = sdkJson.encodeToString(SdkPasswordResetConfirm(token, newPassword)).toRequestBody(http.jsonMedia)
        val raw = http.executeWithRetry("POST", "/api/auth/password/reset", body)
        return if (SdkPasswordResetResponse::class == Unit::class || raw.isBlank()) Unit as SdkPasswordResetResponse
        else sdkJson.decodeFromString(SdkPasswordResetResponse.serializer(), raw)
    }

    suspend fun getCurrentUser(): SdkUser {
        val raw = http.executeWithRetry("GET", "/api/auth/me", null)
        val user = if (SdkUser::class == Unit::class || raw.isBlank()) Unit as SdkUser
        else sdkJson.decodeFromString(SdkUser.serializer(), raw)
        // Overwrites the user stored by the last sign-in with the server's current view.
        currentUser = user
        return user
    }

    suspend fun signOut() {
        // refreshToken may be null here; it is serialized as it stands into the logout request.
        val body = sdkJson.encodeToString(SdkLogoutRequest(refreshToken)).toRequestBody(http.jsonMedia)
        val raw = http.executeWithRetry("POST", "/api/auth/logout", body)
        if (Unit::class != Unit::class && raw.isNotBlank()) {
            sdkJson.decodeFromString(Unit.serializer(), raw)
        }
        // Runs only after the logout request returns, so an exception from executeWithRetry leaves
        // the local tokens and user in place.
        app.applySession(null, null)
        currentUser = null
    }

    /**
     * Checks only that a token is held, not that the server still accepts it.
     */
    fun isLoggedIn(): Boolean = currentToken != null
}
