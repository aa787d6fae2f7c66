/*
 * Wraps the admin endpoints. Each method sends one request through `HttpClient.executeWithRetry`
 * and decodes the returned text with `sdkJson` into its model type. The client is read from the
 * `GalsaDex` app on every access rather than kept here, so session tokens and app credentials
 * applied to that shared client apply to these calls too. Request bodies are JSON-encoded models
 * sent with the client's JSON media type.
 */
package com.galsadex.sdk.admin

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.internal.HttpClient
import com.galsadex.sdk.internal.sdkJson
import com.galsadex.sdk.models.SdkAdminDashboardResponse
import com.galsadex.sdk.models.SdkAdminUserRow
import com.galsadex.sdk.models.SdkAdminUsersResponse
import com.galsadex.sdk.models.SdkBlockUserRequest
import com.galsadex.sdk.models.SdkUpdateUserRoleRequest

import kotlinx.serialization.encodeToString

import okhttp3.RequestBody.Companion.toRequestBody

class MiniAdmin(private val app: GalsaDex) {
    private val http: HttpClient
        get() = app.http

    suspend fun getDashboard(): SdkAdminDashboardResponse {
        val responseText = http.executeWithRetry("GET", "/api/admin/dashboard", null)
        return if (responseText.isBlank()) Unit as SdkAdminDashboardResponse
        else sdkJson.decodeFromString<SdkAdminDashboardResponse>(responseText)
    }

    suspend fun getUsers(limit: Int = 100): SdkAdminUsersResponse {
        // `limit` is placed in the query string without checks; the default gives
        // "/api/admin/users?limit=100".
        val responseText = http.executeWithRetry("GET", "/api/admin/users?limit=$limit", null)
        return if (responseText.isBlank()) Unit as SdkAdminUsersResponse
        else sdkJson.decodeFromString<SdkAdminUsersResponse>(responseText)
    }

    suspend fun updateUserRole(userId: String?, platformRole: String?): SdkAdminUserRow {
        // A null `platformRole` is sent as an empty string rather than left out of the request.
        val body = sdkJson.encodeToString(SdkUpdateUserRoleRequest(platformRole = platformRole.orEmpty()))
            .toRequestBody(http.jsonMedia)
        val responseText = http.executeWithRetry("PATCH", "/api/admin/users/$userId/role", body)
        return if (responseText.isBlank()) Unit as SdkAdminUserRow
        else sdkJson.decodeFromString<SdkAdminUserRow>(responseText)
    }

    suspend fun blockUser(userId: String?, note: String? = null): SdkAdminUserRow {
        // A JSON body is always sent here, even when `note` is null.
        val body = sdkJson.encodeToString(SdkBlockUserRequest(note = note)).toRequestBody(http.jsonMedia)
        val responseText = http.executeWithRetry("POST", "/api/admin/users/$userId/block", body)
        return if (responseText.isBlank()) Unit as SdkAdminUserRow
        else sdkJson.decodeFromString<SdkAdminUserRow>(responseText)
    }

    suspend fun unblockUser(userId: String?): SdkAdminUserRow {
        // Unlike `blockUser`, unblocking sends no request body at all.
        val responseText = http.executeWithRetry("POST", "/api/admin/users/$userId/unblock", null)
        return if (responseText.isBlank()) Unit as SdkAdminUserRow
        else sdkJson.decodeFromString<SdkAdminUserRow>(responseText)
    }
}
