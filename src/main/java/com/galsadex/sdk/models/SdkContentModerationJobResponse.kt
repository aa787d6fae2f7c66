/*
 * Serializable data holder for a moderation job's id, status and user-facing message.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkContentModerationJobResponse(
    val jobId: String,
    val status: String,
    val userMessage: String,
)
