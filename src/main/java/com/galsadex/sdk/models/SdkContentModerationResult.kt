/*
 * Holds one content moderation check result as a serializable record, with decision, risk score
 * and optional completion time.
 */
package com.galsadex.sdk.models

import kotlinx.serialization.Serializable

/**
 * Only categories and completedAt have defaults, so decoding input that lacks any other field
 * fails.
 */
@Serializable
data class SdkContentModerationResult(
  val jobId: String,
  val contentType: String,
  val contentId: String,
  val userId: String,
  val status: String,
  val decision: String,
  val riskScore: Int,
  val categories: List<String> = emptyList(),
  val userMessage: String,
  val checkedAt: Long,
  val completedAt: Long? = null
)
