/*
 * Serializable error payload whose two strings are both required, since neither has a default.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkErrorResponse(val error: String, val message: String)
