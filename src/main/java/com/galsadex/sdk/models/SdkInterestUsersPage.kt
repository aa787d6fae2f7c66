/*
 * Serializable page of user cards; an absent cursor decodes as null and hasMore as false.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkInterestUsersPage(
    val users: List<SdkInterestUserCard>,
    val nextCursor: String? = null,
    val hasMore: Boolean = false
)
