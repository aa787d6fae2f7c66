/*
 * Serializable reply with two interest lists, city, country, an online flag and a numeric
 * last-seen value.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkMyInterestsResponse(
    val interests: List<String>,
    val customInterests: List<String>,
    val city: String,
    val country: String,
    val online: Boolean,
    val lastSeen: Long
)
