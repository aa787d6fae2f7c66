/*
 * Serializable user record; displayName, isAnonymous and platformRole fall back to their defaults
 * when absent from decoded input.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkUser(
    val id: String,
    val email: String,
    val displayName: String? = null,
    val createdAt: Long,
    val isAnonymous: Boolean = false,
    val platformRole: String = "user"
)
