/*
 * Serializable payload that needs only kind; an absent slug decodes as null and updatedAt as zero.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkInterestsRealtimePayload(
    val kind: String,
    val slug: String? = null,
    val updatedAt: Long = 0
)
