/*
 * Serializable request pairing an approve flag with an optional moderator note.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkContentModerationResolveRequest(
    val approve: Boolean,
    val moderatorNote: String = "",
)
