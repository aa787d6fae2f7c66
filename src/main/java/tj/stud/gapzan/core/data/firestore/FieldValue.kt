/*
 * Sealed set of write markers: array union, array removal and server timestamp. The factories copy
 * vararg values into lists and always return the one ServerTimestamp object.
 */
package tj.stud.gapzan.core.data.firestore

sealed class FieldValue {
    data class ArrayUnion(val values: List<Any?>) : FieldValue()
    data class ArrayRemove(val values: List<Any?>) : FieldValue()
    data object ServerTimestamp : FieldValue()

    companion object {
        fun arrayUnion(vararg values: Any?): FieldValue = ArrayUnion(values.toList())
        fun arrayRemove(vararg values: Any?): FieldValue = ArrayRemove(values.toList())
        fun serverTimestamp(): FieldValue = ServerTimestamp
    }
}
