/*
 * Wraps a list of document snapshots; size() returns how many the list holds.
 */
package tj.stud.gapzan.core.data.firestore

class QuerySnapshot(
    val documents: List<DocumentSnapshot>,
) {
    fun size(): Int = documents.size
}
