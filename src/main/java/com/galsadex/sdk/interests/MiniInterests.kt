/*
 * Wraps the server's interest endpoints: each method sends one request through the shared
 * HttpClient's executeWithRetry and decodes the JSON reply with sdkJson into its model type. The
 * HttpClient is read from the owning GalsaDex on every call. None of the methods depend on each
 * other, so they can be called in any order.
 */
package com.galsadex.sdk.interests

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.internal.HttpClient
import com.galsadex.sdk.internal.sdkJson
import com.galsadex.sdk.models.SdkFindPartnerResponse
import com.galsadex.sdk.models.SdkInterestStatsResponse
import com.galsadex.sdk.models.SdkInterestUsersPage
import com.galsadex.sdk.models.SdkMyInterestsResponse
import com.galsadex.sdk.models.SdkUpdateInterestsRequest

import okhttp3.RequestBody.Companion.toRequestBody

class MiniInterests internal constructor(private val app: GalsaDex) {

    /**
     * The custom getter re-reads app.http on each access instead of holding a copy taken at
     * construction.
     */
    private val http: HttpClient get() = app.http

    suspend fun stats(): SdkInterestStatsResponse {
        val raw = http.executeWithRetry(method = "GET", path = "/api/interests/stats")
        // A blank body is treated as Unit, which cannot be cast to the response type.
        return if (raw.isBlank()) Unit as SdkInterestStatsResponse
        else sdkJson.decodeFromString(SdkInterestStatsResponse.serializer(), raw)
    }

    suspend fun myInterests(): SdkMyInterestsResponse {
        val raw = http.executeWithRetry(method = "GET", path = "/api/interests/me")
        return if (raw.isBlank()) Unit as SdkMyInterestsResponse
        else sdkJson.decodeFromString(SdkMyInterestsResponse.serializer(), raw)
    }

    suspend fun updateMyInterests(request: SdkUpdateInterestsRequest): SdkMyInterestsResponse {
        // Encodes with the same sdkJson used for decoding, and sends it with the client's JSON
        // media type.
        val body = sdkJson.encodeToString(SdkUpdateInterestsRequest.serializer(), request)
            .toRequestBody(http.jsonMedia)
        // Reuses the response type of myInterests, so a successful PUT is decoded exactly as a GET
        // of the same path.
        val raw = http.executeWithRetry(method = "PUT", path = "/api/interests/me", requestBody = body)
        return if (raw.isBlank()) Unit as SdkMyInterestsResponse
        else sdkJson.decodeFromString(SdkMyInterestsResponse.serializer(), raw)
    }

    suspend fun usersByInterest(slug: String, cursor: String? = null, limit: Int = 20): SdkInterestUsersPage {
        // For example, slug "music", no cursor and the default limit give
        // /api/interests/music/users?limit=20, and cursor "abc" appends &cursor=abc.
        val query = buildString {
            append("/api/interests/$slug/users?limit=$limit")
            // A null or blank cursor is left out, which requests the first page.
            if (!cursor.isNullOrBlank()) append("&cursor=$cursor")
        }
        val raw = http.executeWithRetry(method = "GET", path = query)
        return if (raw.isBlank()) Unit as SdkInterestUsersPage
        else sdkJson.decodeFromString(SdkInterestUsersPage.serializer(), raw)
    }

    suspend fun findPartner(): SdkFindPartnerResponse {
        val raw = http.executeWithRetry(method = "GET", path = "/api/interests/partner")
        return if (raw.isBlank()) Unit as SdkFindPartnerResponse
        else sdkJson.decodeFromString(SdkFindPartnerResponse.serializer(), raw)
    }
}
