/*
 * Carries seven integer content counts as one record that kotlinx.serialization can encode and
 * decode.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails unless all seven fields are present.
 */
@Serializable
data class SdkAdminContentCounts(
    val posts: Int,
    val reels: Int,
    val conversations: Int,
    val groups: Int,
    val filesInStorage: Int,
    val filesInMinioEstimate: Int,
    val callSignalingDocs: Int,
)
