package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

/**
 * The content type is the app's enum name (POST, REEL, COMMENT, ...); the text fields are what the
 * moderation decision is computed from.
 */
@Serializable
data class SdkContentModerationSubmitRequest(
    val contentType: String,
    val contentId: String,
    val mediaUrl: String? = null,
    val thumbnailUrl: String? = null,
    val title: String? = null,
    val description: String? = null,
    val hashtags: List<String> = emptyList(),
    val audioTranscript: String? = null,
    val ocrText: String? = null,
)
