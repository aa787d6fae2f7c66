/*
 * Wraps three content-moderation HTTP endpoints: submitting a job, reading a job by id, and
 * resolving it. Each method JSON-encodes any request with sdkJson, sends it through the app's
 * HttpClient with retry, and decodes a non-blank response body into the declared result type.
 */
package com.galsadex.sdk.moderation

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.internal.HttpClient
import com.galsadex.sdk.internal.sdkJson
import com.galsadex.sdk.models.SdkContentModerationJobResponse
import com.galsadex.sdk.models.SdkContentModerationResolveRequest
import com.galsadex.sdk.models.SdkContentModerationResult
import com.galsadex.sdk.models.SdkContentModerationSubmitRequest
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import okhttp3.RequestBody.Companion.toRequestBody

class MiniContentModeration internal constructor(private val app: GalsaDex) {
    /**
     * A getter rather than a stored field, so each call uses whatever client app.http returns at
     * that moment.
     */
    private val http: HttpClient get() = app.http

    suspend fun submit(request: SdkContentModerationSubmitRequest): SdkContentModerationJobResponse {
        val body = sdkJson.encodeToString(request).toRequestBody(http.jsonMedia)
        val raw = http.executeWithRetry("POST", "/api/content-moderation/submit", body)
        // Blank responses are not decoded and fall back to Unit
        return if (raw.isNotBlank()) sdkJson.decodeFromString(raw) else Unit as SdkContentModerationJobResponse
    }

    suspend fun getJob(jobId: String): SdkContentModerationResult {
        // jobId goes into the path verbatim, so "abc" gives /api/content-moderation/jobs/abc; the
        // GET passes a null body.
        val raw = http.executeWithRetry("GET", "/api/content-moderation/jobs/$jobId", null)
        return if (raw.isNotBlank()) sdkJson.decodeFromString(raw) else Unit as SdkContentModerationResult
    }

    /**
     * Combines the job id in the path with the encoded resolve request sent as the POST body.
     */
    suspend fun resolve(jobId: String, request: SdkContentModerationResolveRequest): SdkContentModerationResult {
        val body = sdkJson.encodeToString(request).toRequestBody(http.jsonMedia)
        val raw = http.executeWithRetry("POST", "/api/content-moderation/jobs/$jobId/resolve", body)
        return if (raw.isNotBlank()) sdkJson.decodeFromString(raw) else Unit as SdkContentModerationResult
    }
}
