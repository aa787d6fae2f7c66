/*
 * Holds an email, password and optional display name as a serializable value.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

/**
 * With default settings, kotlinx.serialization omits displayName when it keeps its null default.
 */
@Serializable
data class SdkRegisterRequest(
    val email: String,
    val password: String,
    val displayName: String? = null
)
