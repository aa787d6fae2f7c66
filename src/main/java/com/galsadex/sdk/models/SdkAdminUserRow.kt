/*
 * Carries one user row for serialization; a missing displayName or moderationNote decodes as null,
 * and a missing accountStatus decodes as "active".
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkAdminUserRow(
    val id: String,
    val email: String,
    val displayName: String? = null,
    val platformRole: String,
    val accountStatus: String = "active",
    val moderationNote: String? = null,
    val createdAt: Long,
    val isAnonymous: Boolean,
)
