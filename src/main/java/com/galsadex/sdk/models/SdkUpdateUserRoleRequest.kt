/*
 * Serializable request body with one required platform role string and no default.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkUpdateUserRoleRequest(
    val platformRole: String
)
