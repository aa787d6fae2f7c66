package com.galsadex.sdk.internal

import kotlinx.serialization.json.Json

/**
 * The one Json instance that every SDK module and MiniRealtime use. Defaults are left out of
 * requests, and keys the models don't hold are skipped in responses.
 */
@PublishedApi
internal val sdkJson: Json =
    Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
    }
