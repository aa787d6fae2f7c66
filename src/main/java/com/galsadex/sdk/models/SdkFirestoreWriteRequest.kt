package com.galsadex.sdk.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

// Model for write requests
@Serializable
public data class SdkFirestoreWriteRequest(
    val fields: Map<String, JsonElement>,
    val merge: Boolean = false
)
