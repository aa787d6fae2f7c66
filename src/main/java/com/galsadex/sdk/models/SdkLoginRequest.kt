/*
 * Serializable login payload carrying the user's email and password as plain strings.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkLoginRequest(
    val email: String,
    val password: String
)
