/*
 * Handle returned by addSnapshotListener; calling remove ends that listener.
 */
package tj.stud.gapzan.core.data.firestore

fun interface ListenerRegistration {
    fun remove()
}
