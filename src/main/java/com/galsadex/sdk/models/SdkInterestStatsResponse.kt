/*
 * Serializable wrapper pairing a list of SdkInterestStatsItem entries with a Long updatedAt value.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkInterestStatsResponse(
    val interests: List<SdkInterestStatsItem>,
    val updatedAt: Long
)
