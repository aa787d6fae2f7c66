/*
 * Holds the Redis status string and key count, the realtime connection count and the API version.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkAdminSystemStatus(
    val redis: String,
    val redisKeys: Long,
    val realtimeConnections: Int,
    val apiVersion: String
)
