/*
 * Carries a user's standard and custom interests plus an optional city and country as a
 * serializable request body; every field has a default.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkUpdateInterestsRequest(
    val interests: List<String> = emptyList(),
    val customInterests: List<String> = emptyList(),
    val city: String? = null,
    val country: String? = null,
)
