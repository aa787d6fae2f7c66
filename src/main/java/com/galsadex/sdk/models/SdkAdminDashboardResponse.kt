/*
 * Bundles user, content, system and today's traffic figures into one admin dashboard snapshot
 * stamped with generatedAt.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

/**
 * Payloads without privacyNote still decode, leaving it empty.
 */
@Serializable
data class SdkAdminDashboardResponse(
    val generatedAt: Long,
    val users: SdkAdminUserCounts,
    val content: SdkAdminContentCounts,
    val system: SdkAdminSystemStatus,
    val trafficToday: SdkAdminTrafficSnapshot,
    val privacyNote: String = ""
)
