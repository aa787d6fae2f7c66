/*
 * Serializable logout payload whose refresh token is optional and defaults to null.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkLogoutRequest(
    val refreshToken: String? = null
)
