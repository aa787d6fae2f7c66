/*
 * Wraps the document store REST endpoints under /api/firestore behind suspend calls on a shared
 * HttpClient. Write methods turn a field map into JSON with toJsonFields, wrap it in
 * SdkFirestoreWriteRequest, send it through executeWithRetry and decode the reply with sdkJson.
 * set and update differ only in HTTP verb and merge flag, while query posts its filter as a body
 * and unwraps the documents list. The class keeps no state besides the client, so calls need no
 * particular order.
 */
package com.galsadex.sdk.firestore

import com.galsadex.sdk.internal.HttpClient
import com.galsadex.sdk.internal.sdkJson
import com.galsadex.sdk.models.SdkFirestoreDocument
import com.galsadex.sdk.models.SdkFirestoreQueryRequest
import com.galsadex.sdk.models.SdkFirestoreQueryResponse
import com.galsadex.sdk.models.SdkFirestoreWriteRequest
import kotlinx.serialization.decodeFromString
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The internal constructor limits creation to this module, and http is the only state the class
 * holds.
 */
class MiniFirestore internal constructor(private val http: HttpClient) {

    suspend fun get(path: String): SdkFirestoreDocument {
        val raw = http.executeWithRetry("GET", "/api/firestore/documents/${path.trim(*charArrayOf())}", null)
        return if (raw.isNotBlank()) sdkJson.decodeFromString(raw) else Unit as SdkFirestoreDocument
    }

    /**
     * PUT with merge=false asks the server to write the given fields as the whole document; update
     * is the merge=true counterpart sent as PATCH.
     */
    suspend fun set(path: String, fields: Map<String, Any?>): SdkFirestoreDocument {
        val request = SdkFirestoreWriteRequest(
            fields = fields.toJsonFields(),
            merge  = false,
        )
        val body = sdkJson.encodeToString(SdkFirestoreWriteRequest.serializer(), request).toRequestBody(http.jsonMedia)
        val raw  = http.executeWithRetry("PUT", "/api/firestore/documents/${path.trim(*charArrayOf())}", body)
        return if (raw.isNotBlank()) sdkJson.decodeFromString(raw) else Unit as SdkFirestoreDocument
    }

    suspend fun update(path: String, fields: Map<String, Any?>): SdkFirestoreDocument {
        val request = SdkFirestoreWriteRequest(
            fields = fields.toJsonFields(),
            merge  = true,
        )
        val body = sdkJson.encodeToString(SdkFirestoreWriteRequest.serializer(), request).toRequestBody(http.jsonMedia)
        val raw  = http.executeWithRetry("PATCH", "/api/firestore/documents/${path.trim(*charArrayOf())}", body)
        return if (raw.isNotBlank()) sdkJson.decodeFromString(raw) else Unit as SdkFirestoreDocument
    }

    /**
     * Goes through http.delete rather than executeWithRetry and returns no document.
     */
    suspend fun delete(path: String) {
        http.delete("/api/firestore/documents/${path.trim(*charArrayOf())}")
    }

    suspend fun listCollection(collectionPath: String): List<SdkFirestoreDocument> {
        val raw = http.executeWithRetry("GET", "/api/firestore/collections/${collectionPath.trim(*charArrayOf())}", null)
        return if (raw.isNotBlank()) sdkJson.decodeFromString(raw) else Unit as List<SdkFirestoreDocument>
    }

    suspend fun query(
        collectionPath: String,
        field:          String? = null,
        value:          String? = null,
        limit:          Int     = 100,
    ): List<SdkFirestoreDocument> {
        val request = SdkFirestoreQueryRequest(
            collectionPath = collectionPath,
            field          = field,
            value          = value,
            limit          = limit,
        )
        val body = sdkJson.encodeToString(SdkFirestoreQueryRequest.serializer(), request).toRequestBody(http.jsonMedia)
        // The collection path travels in the request body here, not in the URL as it does in
        // listCollection.
        val raw  = http.executeWithRetry("POST", "/api/firestore/query", body)
        val response = if (raw.isNotBlank()) sdkJson.decodeFromString<SdkFirestoreQueryResponse>(raw) else Unit as SdkFirestoreQueryResponse
        // Any other fields of the query response are dropped, so callers get just the documents.
        return response.documents
    }
}
