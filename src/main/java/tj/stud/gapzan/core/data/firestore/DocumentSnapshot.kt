/*
 * Reads field values out of an optional SDK document, where a null document means the document
 * does not exist. The typed getters look only at JSON primitives and return null for missing
 * fields. get and getMap convert any element, including nested objects and arrays, into plain
 * Kotlin values through toAny.
 */
package tj.stud.gapzan.core.data.firestore

import com.galsadex.sdk.models.SdkFirestoreDocument
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

class DocumentSnapshot(
    private val document: SdkFirestoreDocument?,
    val id: String,
) {
    val exists: Boolean
        get() = document != null

    fun getString(key: String): String? = primitive(key)?.contentOrNull

    /**
     * Falls back to the double value truncated toward zero, so a stored 3.9 reads as 3.
     */
    fun getLong(key: String): Long? =
        primitive(key)?.longOrNull ?: primitive(key)?.doubleOrNull?.toLong()

    fun getDouble(key: String): Double? =
        primitive(key)?.doubleOrNull ?: primitive(key)?.longOrNull?.toDouble()

    /**
     * Content that is not a boolean yields null.
     */
    fun getBoolean(key: String): Boolean? = primitive(key)?.booleanOrNull

    fun get(key: String): Any? {
        val element = document?.fields?.get(key)
        return element?.toAny()
    }

    /**
     * Returns an empty map when the field is missing, null or not an object; keys are converted to
     * strings.
     */
    fun getMap(key: String): Map<String, Any?> {
        val value = get(key) ?: return emptyMap()
        return (value as? Map<*, *>)?.entries?.associate { (k, v) -> k.toString() to v }
            ?: emptyMap()
    }

    /**
     * Gives this module the underlying SDK document, which is null when the document does not
     * exist.
     */
    internal fun raw(): SdkFirestoreDocument? = document

    /**
     * Null when the field is missing or holds an object or array.
     */
    private fun primitive(key: String): JsonPrimitive? {
        return document?.fields?.get(key) as? JsonPrimitive
    }
}

/**
 * Plain Kotlin form of a stored value: objects become maps, arrays lists, integral numbers Long,
 * other numbers Double, and strings, booleans and null stay as they are.
 */
internal fun JsonElement.toAny(): Any? = when (this) {
    is JsonNull -> null
    is JsonObject -> mapValues { (_, value) -> value.toAny() }
    is JsonArray -> map { it.toAny() }
    is JsonPrimitive -> when {
        // Non-string primitives try boolean, then long, then double, so 7 becomes Long 7 and 7.5
        // becomes Double 7.5; content that none of these parse gives null.
        isString -> content
        else -> booleanOrNull ?: longOrNull ?: doubleOrNull
    }
}
