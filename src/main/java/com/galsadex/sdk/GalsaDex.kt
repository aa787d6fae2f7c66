/*
 * Holds one shared SDK client for the whole process. `initialize` builds it once under a lock,
 * trimming the base URL, and any later call returns that same object, ignoring new options.
 * Feature modules all share the one `HttpClient`, some through this object and some directly.
 * Tokens, app credentials and the unauthorized handler set here therefore reach every module's
 * requests. `applySession` keeps `HttpClient` and `MiniAuth` tokens in step, `restoreSession`
 * sends persisted tokens through it, and `getInstance` throws until `initialize` has run.
 */
package com.galsadex.sdk

import com.galsadex.sdk.admin.MiniAdmin
import com.galsadex.sdk.apps.MiniApps
import com.galsadex.sdk.auth.MiniAuth
import com.galsadex.sdk.firestore.MiniFirestore
import com.galsadex.sdk.follow.MiniFollow
import com.galsadex.sdk.interests.MiniInterests
import com.galsadex.sdk.internal.HttpClient
import com.galsadex.sdk.moderation.MiniContentModeration
import com.galsadex.sdk.push.MiniPush
import com.galsadex.sdk.realtime.MiniRealtime
import com.galsadex.sdk.storage.MiniStorage

/**
 * Entry point for Mini Firebase — Kotlin SDK.
 */
class GalsaDex private constructor(
    val baseUrl: String,
    val projectId: String,
    internal val http: HttpClient,
) {
    val auth = MiniAuth(this)
    val admin = MiniAdmin(this)
    val apps = MiniApps(this)
    val firestore = MiniFirestore(http)
    val storage = MiniStorage(http)
    val push = MiniPush(http)
    val interests = MiniInterests(this)
    val follow = MiniFollow(this)
    val contentModeration = MiniContentModeration(this)

    /**
     * A new `MiniRealtime` is created on each call, and the token is supplied through a lambda, so
     * the current `auth.currentToken` is read whenever that lambda runs, not fixed when the call
     * is made.
     */
    fun realtime(): MiniRealtime = MiniRealtime(baseUrl) { auth.currentToken }

    /** Sets tokens on the HTTP client and [MiniAuth]. */
    internal fun applySession(token: String?, refreshToken: String?) {
        http.setAccessToken(token)
        auth.applyTokens(token = token, refresh = refreshToken)
    }

    /** Sets the registered app credentials on the HTTP client. */
    fun configureApp(appId: String, apiKey: String) {
        http.setAppCredentials(appId, apiKey)
    }

    /** Restore session from persisted tokens. */
    fun restoreSession(accessToken: String, refreshToken: String) {
        applySession(accessToken, refreshToken)
    }

    /** Sets the suspend handler called when a request is unauthorized. */
    fun setUnauthorizedHandler(handler: suspend () -> Boolean) {
        http.onUnauthorized = handler
    }

    companion object {
        @Volatile
        private var instance: GalsaDex? = null

        fun initialize(baseUrl: String): GalsaDex =
            initialize(GalsaDexOptions(baseUrl = baseUrl))

        fun initialize(options: GalsaDexOptions): GalsaDex {
            val normalizedBaseUrl = options.baseUrl.trimEnd('/')
            // Double-checked locking: the `@Volatile` read skips the lock once an instance exists.
            // Inside the lock, the second check stops two racing threads from each building a
            // client. A later call with a different `baseUrl` still returns the first instance.
            return instance ?: synchronized(this) {
                instance ?: GalsaDex(
                    baseUrl = normalizedBaseUrl,
                    projectId = options.projectId,
                    http = HttpClient(
                        baseUrl = normalizedBaseUrl,
                        appId = options.appId,
                        apiKey = options.apiKey,
                    ),
                ).also { instance = it }
            }
        }

        fun getInstance(): GalsaDex =
            instance
                ?: throw IllegalStateException("Call GalsaDex.initialize() first")
    }
}
