/*
 * Wraps one OkHttp client to send JSON and multipart requests to paths under baseUrl and turn the
 * responses into typed values or GalsaDexException. The typed helpers encode a body with sdkJson,
 * pass it to executeWithRetry, which builds and runs the call on the IO dispatcher, and then
 * decode the returned text with decodeBody. The token and app credentials are mutable state that
 * is read each time a request is built, so calls to setAccessToken or setAppCredentials affect
 * every later request. That includes the single retry made after onUnauthorized.
 */
package com.galsadex.sdk.internal

import com.galsadex.sdk.GalsaDexException
import com.galsadex.sdk.models.SdkErrorResponse
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.serializer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class HttpClient(
    val baseUrl: String,
    private var accessToken: String? = null,
    private var appId: String? = null,
    private var apiKey: String? = null,
) {
    /**
     * Runs when a 401 comes back from a path outside the auth endpoints. Returning true makes
     * executeWithRetry send the request one more time. Because that request is rebuilt, a token
     * stored through setAccessToken inside the handler is the one sent. A null handler or a false
     * result lets the 401 be thrown.
     */
    var onUnauthorized: (suspend () -> Boolean)? = null

    fun setAccessToken(token: String?) {
        accessToken = token
    }

    fun setAppCredentials(
        appId: String?,
        apiKey: String?,
    ) {
        this.appId = appId
        this.apiKey = apiKey
    }

    /**
     * Holds the status and the fully read body, so the retry logic works on plain values after the
     * response has been closed.
     */
    private data class HttpResult(
        val code: Int,
        val body: String,
        val success: Boolean,
    )

    private val client =
        OkHttpClient
            .Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()

    @JvmField
    val jsonMedia = "application/json".toMediaType()

    suspend inline fun <reified T> get(path: String): T = decodeBody(executeWithRetry("GET", path, null))

    suspend inline fun <reified T> post(path: String): T = decodeBody(executeWithRetry("POST", path, null))

    suspend inline fun <reified T, reified B> post(
        path: String,
        body: B,
    ): T {
        // The body is encoded once before the call, so the same RequestBody instance is sent again
        // if the request is retried.
        val requestBody = sdkJson.encodeToString(serializer<B>(), body).toRequestBody(jsonMedia)
        return decodeBody(executeWithRetry("POST", path, requestBody))
    }

    suspend inline fun <reified T, reified B> put(
        path: String,
        body: B,
    ): T {
        val requestBody = sdkJson.encodeToString(serializer<B>(), body).toRequestBody(jsonMedia)
        return decodeBody(executeWithRetry("PUT", path, requestBody))
    }

    suspend inline fun <reified T, reified B> patch(
        path: String,
        body: B,
    ): T {
        val requestBody = sdkJson.encodeToString(serializer<B>(), body).toRequestBody(jsonMedia)
        return decodeBody(executeWithRetry("PATCH", path, requestBody))
    }

    /**
     * The response body is discarded, but a failing status is still thrown.
     */
    suspend fun delete(path: String) {
        executeWithRetry("DELETE", path, null)
    }

    suspend inline fun <reified T> requestNoBody(
        method: String,
        path: String,
    ): T = decodeBody(executeWithRetry(method, path, null))

    suspend inline fun <reified T, reified B> requestWithBody(
        method: String,
        path: String,
        body: B,
    ): T {
        val requestBody = sdkJson.encodeToString(serializer<B>(), body).toRequestBody(jsonMedia)
        return decodeBody(executeWithRetry(method, path, requestBody))
    }

    /**
     * Sends the file as a form part named "file" and returns the raw response text without
     * decoding it.
     */
    suspend fun uploadFile(
        path: String,
        file: File,
        fileName: String,
        contentType: String,
    ): String {
        val requestBody =
            MultipartBody
                .Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, file.asRequestBody(contentType.toMediaType()))
                .build()
        return executeWithRetry("POST", path, requestBody)
    }

    // On a 401 outside the auth endpoints, asks the handler to refresh and retries once.
    suspend fun executeWithRetry(
        method: String,
        path: String,
        requestBody: okhttp3.RequestBody? = null,
    ): String =
        withContext(Dispatchers.IO) {
            val first = performRequest(method, path, requestBody)
            if (first.code == 401 && shouldAttemptRefresh(path)) {
                // Comparing with true treats a missing handler the same as a refusal.
                val shouldRetry = onUnauthorized?.invoke() == true
                if (shouldRetry) {
                    val retry = performRequest(method, path, requestBody)
                    // When the retry also fails, the error carries the retry's status code, not
                    // the first 401.
                    if (!retry.success) throw parseError(retry.code, retry.body)
                    return@withContext retry.body
                }
            }
            if (!first.success) throw parseError(first.code, first.body)
            first.body
        }

    private fun performRequest(
        method: String,
        path: String,
        requestBody: okhttp3.RequestBody?,
    ): HttpResult {
        val request = buildRequest(method, path, requestBody)
        // use closes the response after the body has been read. A null body becomes an empty
        // string.
        return client.newCall(request).execute().use { response ->
            HttpResult(response.code, response.body?.string().orEmpty(), response.isSuccessful)
        }
    }

    private fun buildRequest(
        method: String,
        path: String,
        requestBody: okhttp3.RequestBody?,
    ): Request {
        val builder =
            Request
                .Builder()
                .url("$baseUrl$path")
                .method(method, if (method == "GET" || method == "DELETE") null else (requestBody ?: "".toRequestBody(jsonMedia)))
                .addHeader("Accept", "application/json")
        // Each header is added only when its value is set.
        accessToken?.let { builder.addHeader("Authorization", "Bearer $it") }
        appId?.let { builder.addHeader("X-App-Id", it) }
        apiKey?.let { builder.addHeader("X-Api-Key", it) }
        builder.addHeader("X-GapZan-Client", "gapzan-app")
        return builder.build()
    }

    private fun shouldAttemptRefresh(path: String): Boolean {
        // Matching is by case-insensitive substring, so "/v1/Auth/Login?x=1" is also excluded from
        // refresh. "/auth/password/" covers every path beneath it.
        val normalized = path.lowercase()
        return !normalized.contains("/auth/login") &&
            !normalized.contains("/auth/register") &&
            !normalized.contains("/auth/anonymous") &&
            !normalized.contains("/auth/token/refresh") &&
            !normalized.contains("/auth/password/")
    }

    @PublishedApi
    internal inline fun <reified T> decodeBody(raw: String): T {
        // When Unit is requested or the body is blank, Unit is returned and nothing is parsed, as
        // with an empty 204 reply.
        if (T::class == Unit::class || raw.isBlank()) {
            @Suppress("UNCHECKED_CAST")
            return Unit as T
        }
        return sdkJson.decodeFromString(serializer<T>(), raw)
    }

    private fun parseError(
        code: Int,
        raw: String,
    ): GalsaDexException {
        val message =
            runCatching { sdkJson.decodeFromString(SdkErrorResponse.serializer(), raw).message }
                .getOrElse { raw.ifBlank { "HTTP $code" } }
        return GalsaDexException(code, message)
    }
}
