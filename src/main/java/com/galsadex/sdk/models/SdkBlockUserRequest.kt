/*
 * Request body for blocking a user; note is optional and defaults to null.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkBlockUserRequest(
    val note: String? = null
)
