/*
 * Describes one query condition: a comparison type applied to a named field, with a value that
 * defaults to null.
 */
package tj.stud.gapzan.core.data.firestore

data class QueryFilter(
    val type: Type,
    val field: String,
    val value: Any? = null,
) {
    enum class Type {
        EQUAL,
        ARRAY_CONTAINS,
        GREATER,
        GREATER_OR_EQUAL,
        LESS_OR_EQUAL,
    }
}
