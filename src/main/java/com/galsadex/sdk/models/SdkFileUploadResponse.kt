/*
 * Serializable envelope wrapping one uploaded file's metadata under a single file field.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkFileUploadResponse(
    val file: SdkFileMetadata
)
