/*
 * Serializable pair of a download URL and its expiry time in seconds.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkDownloadUrlResponse(
    val url: String,
    val expiresInSeconds: Int,
)
