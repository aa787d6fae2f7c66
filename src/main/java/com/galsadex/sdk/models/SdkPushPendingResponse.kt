/*
 * Wraps a list of push notifications; a missing list decodes as empty.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkPushPendingResponse(
    val notifications: List<SdkPushNotification> = emptyList()
)
