/*
 * An immutable, serializable record describing one registered app.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

/**
 * Input may omit the three fields that have defaults; if any other field is missing, decoding
 * fails.
 */
@Serializable
data class SdkRegisteredApp(
    val appId: String,
    val projectId: String,
    val platform: String,
    val displayName: String,
    val packageName: String? = null,
    val bundleId: String? = null,
    val sha1Fingerprints: List<String> = emptyList(),
    val apiKey: String,
    val ownerId: String,
    val createdAt: Long,
)
