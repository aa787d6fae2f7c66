/*
 * Serializable query result that wraps a list of SdkFirestoreDocument entries.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkFirestoreQueryResponse(
    val documents: List<SdkFirestoreDocument>
)
