/*
 * Serializable record of one push notification, with its title, body and type.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

/**
 * Fields left out of the input decode to null, unreadCount 1 and createdAt 0.
 */
@Serializable
data class SdkPushNotification(
    val id: String,
    val title: String,
    val body: String,
    val type: String,
    val conversationId: String? = null,
    val callId: String? = null,
    val mediaType: String? = null,
    val unreadCount: Int = 1,
    val createdAt: Long = 0
)
