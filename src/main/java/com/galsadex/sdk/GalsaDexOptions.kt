/*
 * Settings read by `GalsaDex.initialize`; app credentials are optional.
 */
package com.galsadex.sdk

data class GalsaDexOptions(
    val baseUrl: String,
    val projectId: String = "gapzan",
    val appId: String? = null,
    val apiKey: String? = null,
)
