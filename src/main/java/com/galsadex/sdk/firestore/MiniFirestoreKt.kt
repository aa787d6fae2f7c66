/*
 * Turns plain Kotlin values into kotlinx JSON elements for write bodies, recursing through lists,
 * arrays and maps so nested values convert the same way.
 */
@file:JvmName("MiniFirestoreKt")

package com.galsadex.sdk.firestore

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject

// Converts plain Kotlin values into JSON elements for Firestore write bodies.
internal fun Map<String, Any?>.toJsonFields(): Map<String, JsonElement> =
    mapValues { (_, v) -> anyToJsonElement(v) }

/**
 * Branches are checked in order, and unmatched types fall through to their toString text, so a
 * Char 'x' becomes the string "x".
 */
private fun anyToJsonElement(value: Any?): JsonElement = when (value) {
    null          -> JsonNull
    is String     -> JsonPrimitive(value)
    is Number     -> JsonPrimitive(value)
    is Boolean    -> JsonPrimitive(value)
    is JsonElement -> value
    is List<*>    -> buildJsonArray { value.forEach { add(anyToJsonElement(it)) } }
    is Array<*>   -> buildJsonArray { value.forEach { add(anyToJsonElement(it)) } }
    is Map<*, *>  -> buildJsonObject {
        // Keys are stringified, so a map key of 1 becomes "1".
        value.forEach { (k, v) -> put(k.toString(), anyToJsonElement(v)) }
    }
    else          -> JsonPrimitive(value.toString())
}
