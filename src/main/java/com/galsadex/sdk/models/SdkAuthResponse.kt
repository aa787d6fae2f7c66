/*
 * Authentication result for kotlinx.serialization; only user is required, and any missing field
 * falls back to its default.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkAuthResponse(
    val token: String = "",
    val refreshToken: String = "",
    val user: SdkUser,
    val expiresInMs: Long = 0,
    val requires2fa: Boolean = false,
    val pendingToken: String? = null
)
