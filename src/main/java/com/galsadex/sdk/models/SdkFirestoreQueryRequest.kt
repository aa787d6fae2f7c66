/*
 * Serializable query input: a collection path, an optional field and string value, and a limit
 * defaulting to 100.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkFirestoreQueryRequest(
    val collectionPath: String,
    val field: String? = null,
    val value: String? = null,
    val limit: Int = 100
)
