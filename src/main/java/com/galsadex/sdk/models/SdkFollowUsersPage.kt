/*
 * Page of user cards; nextCursor and hasMore default to null and false.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkFollowUsersPage(
    val users: List<SdkFollowUserCard>,
    val nextCursor: String? = null,
    val hasMore: Boolean = false
)
