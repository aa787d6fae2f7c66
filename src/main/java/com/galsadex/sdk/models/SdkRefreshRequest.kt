/*
 * Serializable payload holding one refresh token, encoded and decoded via kotlinx.serialization.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkRefreshRequest(val refreshToken: String)
