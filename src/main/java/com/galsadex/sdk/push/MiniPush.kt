/*
 * Retrieves pending push notifications and acknowledges them by id, both through the shared
 * client's retrying request call. fetchPending sends a GET and decodes the JSON body into
 * notifications, while acknowledge serialises the ids into a JSON POST body using the client's
 * media type.
 */
package com.galsadex.sdk.push

import com.galsadex.sdk.internal.HttpClient
import com.galsadex.sdk.internal.sdkJson
import com.galsadex.sdk.models.SdkPushAckRequest
import com.galsadex.sdk.models.SdkPushNotification
import com.galsadex.sdk.models.SdkPushPendingResponse
import kotlinx.serialization.decodeFromString
import okhttp3.RequestBody.Companion.toRequestBody

class MiniPush internal constructor(
    private val http: HttpClient
) {

    suspend fun fetchPending(): List<SdkPushNotification> {
        val raw = http.executeWithRetry("GET", "/api/push/pending", null)
        // A blank body reads as a response without notifications.
        val response = if (raw.isNotBlank()) {
            sdkJson.decodeFromString(SdkPushPendingResponse.serializer(), raw)
        } else {
            SdkPushPendingResponse()
        }
        return response.notifications
    }

    suspend fun acknowledge(ids: List<String>) {
        // An empty id list returns at once, so no request is sent.
        if (ids.isEmpty()) return
        val body = sdkJson.encodeToString(
            SdkPushAckRequest.serializer(),
            SdkPushAckRequest(ids)
        ).toRequestBody(http.jsonMedia)
        val raw = http.executeWithRetry("POST", "/api/push/ack", body)
        if (raw.isNotBlank()) {
            // A non-blank reply must parse as a map of strings to booleans, or decoding throws to
            // the caller.
            sdkJson.decodeFromString<Map<String, Boolean>>(raw)
        } else {
            emptyMap<String, Boolean>()
        }
    }
}
