/*
 * Serializable record of one stored file's name, content type, size, storage bucket and key, owner
 * and upload time.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkFileMetadata(
    val id: String,
    val originalName: String,
    val contentType: String,
    val size: Long,
    val bucket: String,
    val objectKey: String,
    val ownerId: String,
    val uploadedAt: Long
)
