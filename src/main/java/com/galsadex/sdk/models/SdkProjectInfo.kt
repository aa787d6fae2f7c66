/*
 * Serializable project record: id, number, display name and its list of registered apps.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkProjectInfo(
    val projectId: String,
    val projectNumber: String,
    val displayName: String,
    val apps: List<SdkRegisteredApp>,
)
