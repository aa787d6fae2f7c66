/*
 * Holds serializable request counters: total requests, 4xx and 5xx errors, and 401 authentication
 * failures.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

@Serializable
data class SdkAdminTrafficSnapshot(
    val totalRequests: Long,
    val errors4xx: Long,
    val errors5xx: Long,
    val authFailures401: Long
)
