/*
 * Serializable record pairing an interest's slug, title and emoji with its total and online
 * counts.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkInterestStatsItem(
    val slug       : String,
    val title      : String,
    val emoji      : String,
    val totalCount : Int,
    val onlineCount: Int
)
