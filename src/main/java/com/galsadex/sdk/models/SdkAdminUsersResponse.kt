/*
 * Wraps a list of user rows under a required users key for serialization.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkAdminUsersResponse(
    val users: List<SdkAdminUserRow>,
)
