/*
 * Serializable data holder for a follow flag plus follower and following counts.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
public data class SdkFollowStatusResponse(
    val isFollowing: Boolean,
    val followerCount: Int,
    val followingCount: Int
)
