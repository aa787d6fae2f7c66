/*
 * Serializable app-registration payload: only platform and displayName are required; the other
 * fields default to null or an empty list.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkRegisterAppRequest(
    val platform: String,
    val displayName: String,
    val packageName: String? = null,
    val bundleId: String? = null,
    val sha1Fingerprints: List<String> = emptyList()
)
