/*
 * Instances come from merge(), because the constructor is private, and merge() always sets merge
 * to true.
 */
package tj.stud.gapzan.core.data.firestore

data class SetOptions private constructor(val merge: Boolean) {
    companion object {
        fun merge() = SetOptions(merge = true)
    }
}
