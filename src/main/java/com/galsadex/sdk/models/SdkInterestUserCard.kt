package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

/**
 * Lightweight user card for interest-based discovery results.
 * Contains display info + shared interests + match percentage.
 */
@Serializable
data class SdkInterestUserCard(
    val userId: String,
    val displayName: String,
    val photoUrl: String? = null,
    val city: String = "",
    val country: String = "",
    val online: Boolean = false,
    val lastSeen: Long = 0L,
    val interests: List<String> = emptyList(),
    /** Match percentage. */
    val matchPercent: Int = 0,
    val sharedInterests: List<String> = emptyList()
)
