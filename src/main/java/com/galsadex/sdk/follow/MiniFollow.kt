/*
 * Wraps the follow endpoints of the client held by the GalsaDex instance: each method puts the
 * user id into a path, sends the request, and decodes the returned text with the shared sdkJson
 * into a follow status or a page of users. Unfollow sends a delete and then reads the status back,
 * while the two list calls build the same limit and optional cursor query.
 */
package com.galsadex.sdk.follow

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.internal.sdkJson
import com.galsadex.sdk.models.SdkFollowStatusResponse
import com.galsadex.sdk.models.SdkFollowUsersPage

/**
 * Follow/social graph operations.
 */
class MiniFollow internal constructor(private val app: GalsaDex) {

    /**
     * Custom getter with no backing field, so each request reads the client from app at call time.
     */
    private val http get() = app.http

    /** Check follow status for a user. */
    suspend fun status(userId: String): SdkFollowStatusResponse {
        val raw = http.executeWithRetry("GET", "/api/follow/$userId/status", null)
        return if (SdkFollowStatusResponse::class == Unit::class || raw.isBlank()) Unit as SdkFollowStatusResponse
        else sdkJson.decodeFromString(SdkFollowStatusResponse.serializer(), raw)
    }

    /** Follow a user. */
    suspend fun follow(userId: String): SdkFollowStatusResponse {
        val raw = http.executeWithRetry("POST", "/api/follow/$userId", null)
        return if (SdkFollowStatusResponse::class == Unit::class || raw.isBlank()) Unit as SdkFollowStatusResponse
        else sdkJson.decodeFromString(SdkFollowStatusResponse.serializer(), raw)
    }

    /** Unfollow a user and return the updated follow status. */
    suspend fun unfollow(userId: String): SdkFollowStatusResponse {
        // The delete's result is discarded; the returned status comes from a second request made
        // through status.
        http.delete("/api/follow/$userId")
        return status(userId)
    }

    /** List followers of a user (cursor-paginated). */
    suspend fun followers(userId: String, cursor: String? = null, limit: Int = 20): SdkFollowUsersPage {
        val query = buildString {
            append("/api/follow/$userId/followers?limit=$limit")
            // A null or blank cursor is left out, so the first page for user u1 is
            // /api/follow/u1/followers?limit=20, and cursor abc adds &cursor=abc.
            if (!cursor.isNullOrBlank()) append("&cursor=$cursor")
        }
        val raw = http.executeWithRetry("GET", query, null)
        return if (SdkFollowUsersPage::class == Unit::class || raw.isBlank()) Unit as SdkFollowUsersPage
        else sdkJson.decodeFromString(SdkFollowUsersPage.serializer(), raw)
    }

    /** List users followed by a user (cursor-paginated). */
    suspend fun following(userId: String, cursor: String? = null, limit: Int = 20): SdkFollowUsersPage {
        val query = buildString {
            append("/api/follow/$userId/following?limit=$limit")
            // Same cursor rule as followers, giving /api/follow/u1/following?limit=20 on the first
            // page.
            if (!cursor.isNullOrBlank()) append("&cursor=$cursor")
        }
        val raw = http.executeWithRetry("GET", query, null)
        return if (SdkFollowUsersPage::class == Unit::class || raw.isBlank()) Unit as SdkFollowUsersPage
        else sdkJson.decodeFromString(SdkFollowUsersPage.serializer(), raw)
    }
}
