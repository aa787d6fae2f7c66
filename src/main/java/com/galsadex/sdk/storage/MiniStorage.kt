/*
 * Wraps the HTTP client's storage endpoints in suspend calls that decode JSON responses with the
 * shared serializer into file models. Each method issues one request and holds no state beyond the
 * injected client.
 */
package com.galsadex.sdk.storage

import com.galsadex.sdk.internal.HttpClient
import com.galsadex.sdk.internal.sdkJson
import com.galsadex.sdk.models.SdkDownloadUrlResponse
import com.galsadex.sdk.models.SdkFileMetadata
import com.galsadex.sdk.models.SdkFileUploadResponse
import java.io.File
import kotlinx.serialization.builtins.ListSerializer

/** Cloud Storage — file upload, listing, download URLs and deletion. */
class MiniStorage internal constructor(private val http: HttpClient) {

    /** Upload a local file. */
    suspend fun upload(file: File, fileName: String = file.name, contentType: String = "application/octet-stream"): SdkFileMetadata {
        val resp = http.uploadFile("/api/storage/upload", file, fileName, contentType)
        // The upload reply is an envelope, and only its file metadata is returned to the caller.
        return sdkJson.decodeFromString(SdkFileUploadResponse.serializer(), resp).file
    }

    /** List stored files. */
    suspend fun list(): List<SdkFileMetadata> {
        val resp = http.executeWithRetry("GET", "/api/storage", null)
        // A blank body becomes an empty list instead of going to the decoder.
        return if (resp.isNotBlank()) sdkJson.decodeFromString(ListSerializer(SdkFileMetadata.serializer()), resp) else emptyList()
    }

    /** Get a download URL for a file. */
    suspend fun getDownloadUrl(fileId: String): SdkDownloadUrlResponse =
        sdkJson.decodeFromString(SdkDownloadUrlResponse.serializer(), http.executeWithRetry("GET", "/api/storage/$fileId/url", null))

    /**
     * The delete response body is discarded; the method returns nothing.
     */
    suspend fun delete(fileId: String) { http.delete("/api/storage/$fileId") }
}
