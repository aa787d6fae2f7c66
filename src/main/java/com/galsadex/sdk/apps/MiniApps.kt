package com.galsadex.sdk.apps

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.internal.HttpClient
import com.galsadex.sdk.internal.sdkJson
import com.galsadex.sdk.models.SdkProjectInfo
import com.galsadex.sdk.models.SdkRegisterAppRequest
import com.galsadex.sdk.models.SdkRegisteredApp
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Registers and manages Android apps in a Mini-Firebase project.
 *
 * When you call [registerAndroid], the returned [SdkRegisteredApp.apiKey] is automatically stored
 * in the [GalsaDex] config.
 *
 * ### Example
 * ```kotlin
 * val app = galsadex.apps.registerAndroid(
 *     displayName = "My App",
 *     packageName = "com.example.myapp"
 * )
 * // Config is automatically updated
 * ```
 */
public class MiniApps internal constructor(private val app: GalsaDex) {

    /**
     * Read through the GalsaDex instance on every access rather than captured at construction,
     * so each call uses the client and project id held at call time.
     */
    private val http: HttpClient get() = app.http
    private val projectId get() = app.projectId

    /** Returns project info for the current [GalsaDex] project. */
    public suspend fun getProject(): SdkProjectInfo {
        val raw = http.executeWithRetry("GET", "/api/projects/$projectId", null)
        return if (raw.isNotBlank()) sdkJson.decodeFromString(SdkProjectInfo.serializer(), raw)
        else @Suppress("UNCHECKED_CAST") (Unit as SdkProjectInfo)
    }

    /**
     * Registers a new Android app in the project and automatically updates the SDK config
     * with the generated API key.
     *
     * @param displayName Human-readable name for the app.
     * @param packageName Android package name (e.g. "com.example.myapp").
     * @param sha1Fingerprints Optional SHA-1 fingerprints.
     */
    public suspend fun registerAndroid(
        displayName: String,
        packageName: String,
        sha1Fingerprints: List<String> = emptyList(),
    ): SdkRegisteredApp {
        // The platform is always "android" here; fingerprints are passed by name and forwarded
        // exactly as the caller gave them.
        val body = sdkJson.encodeToString(
            SdkRegisterAppRequest.serializer(),
            SdkRegisterAppRequest("android", displayName, packageName, sha1Fingerprints = sha1Fingerprints),
        ).toRequestBody(http.jsonMedia)
        val raw = http.executeWithRetry("POST", "/api/projects/$projectId/apps", body)
        // If decoding throws, configureApp below is never reached, so the SDK config keeps its
        // previous appId and apiKey.
        val registered = if (raw.isNotBlank())
            sdkJson.decodeFromString(SdkRegisteredApp.serializer(), raw)
        else @Suppress("UNCHECKED_CAST") (Unit as SdkRegisteredApp)

        // Auto-configure: update the app config with the new appId and apiKey
        app.configureApp(registered.appId, registered.apiKey)
        return registered
    }

    /** Returns all apps registered in the current project. */
    public suspend fun list(): List<SdkRegisteredApp> {
        val raw = http.executeWithRetry("GET", "/api/projects/$projectId/apps", null)
        return if (raw.isNotBlank())
            // The reified overload picks the list serializer from the type argument, so the body
            // must be a JSON array of apps.
            sdkJson.decodeFromString<List<SdkRegisteredApp>>(raw)
        else @Suppress("UNCHECKED_CAST") (Unit as List<SdkRegisteredApp>)
    }

    /**
     * Returns a specific app by [appId].
     */
    public suspend fun get(appId: String): SdkRegisteredApp {
        val raw = http.executeWithRetry("GET", "/api/projects/$projectId/apps/$appId", null)
        return if (raw.isNotBlank())
            sdkJson.decodeFromString(SdkRegisteredApp.serializer(), raw)
        else @Suppress("UNCHECKED_CAST") (Unit as SdkRegisteredApp)
    }
}
