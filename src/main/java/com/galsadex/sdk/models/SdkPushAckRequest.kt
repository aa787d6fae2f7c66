/*
 * Internal serializable request body holding only a list of string ids.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
internal data class SdkPushAckRequest(
    val ids: List<String>,
)
