/*
 * Holds serializable user counts for auth users, public profiles, admins and moderators.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkAdminUserCounts(
    val totalAuthUsers: Int,
    val totalPublicProfiles: Int,
    val admins: Int,
    val moderators: Int
)
