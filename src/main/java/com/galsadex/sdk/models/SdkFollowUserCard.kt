/*
 * Serializable user card; only userId and displayName lack defaults, so decoding needs them.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkFollowUserCard(
    val userId: String,
    val displayName: String,
    val photoUrl: String? = null,
    val city: String = "",
    val country: String = "",
    val online: Boolean = false
)
