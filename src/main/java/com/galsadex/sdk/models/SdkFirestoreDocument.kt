/*
 * Serializable document record in which fields and ownerId may be omitted, while path and both
 * Long timestamps must always be present when decoding.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class SdkFirestoreDocument(
    val path: String,
    val fields: Map<String, JsonElement> = emptyMap(),
    val createdAt: Long,
    val updatedAt: Long,
    val ownerId: String? = null
)
