/*
 * Reads and writes university and faculty documents through the GapZanFirestore wrapper, under a
 * top-level "universities" collection with "faculties" and "alumni" subcollections. Listing and
 * search first seed the fixed catalog entries, then map each document with UniversityMapper.
 * Search matches a lowercase copy of the name ("nameLower") stored beside the display name.
 * Marking a user as alumnus writes the alumni subdocument and updates the counter in one
 * transaction, then re-reads the university. Both create methods write a new auto-id document and
 * read it back for mapping.
 */
package tj.stud.gapzan.feature.university.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.firestore.FieldValue
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.university.data.catalog.TajikistanUniversityCatalog
import tj.stud.gapzan.feature.university.data.mapper.UniversityMapper
import tj.stud.gapzan.feature.university.domain.model.CreateFacultyRequest
import tj.stud.gapzan.feature.university.domain.model.CreateUniversityRequest
import tj.stud.gapzan.feature.university.domain.model.Faculty
import tj.stud.gapzan.feature.university.domain.model.University

@Singleton
class UniversityFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
) {
    private fun universities() = firestore.collection("universities")

    /**
     * Writes each seed under its fixed id only when that document is missing, so alumni counts and
     * later edits on existing entries are never overwritten; this costs one read per entry on
     * every call. All seeds written in one call share the timestamp taken before the loop.
     */
    suspend fun ensureCatalogSeeded() {
        val now = ServerClock.now()
        TajikistanUniversityCatalog.entries.forEach { seed ->
            val ref = universities().document(seed.id)
            if (!ref.get().exists) {
                ref.set(
                    mapOf(
                        "name" to seed.name,
                        "nameLower" to seed.name.lowercase(),
                        "city" to seed.city,
                        "description" to seed.description,
                        "createdAt" to now,
                        "alumniCount" to 0,
                        "catalog" to true,
                    ),
                )
            }
        }
    }

    /**
     * Returns at most 120 universities sorted by name; any beyond that are not returned.
     */
    suspend fun getUniversities(currentUserId: String?): List<University> {
        ensureCatalogSeeded()
        val snapshot = universities()
            .orderBy("name", Query.Direction.ASCENDING)
            .limit(120)
            .get()
        return snapshot.documents.map { UniversityMapper.universityFrom(it, currentUserId) }
    }

    suspend fun searchUniversities(query: String, currentUserId: String?): List<University> {
        ensureCatalogSeeded()
        val prefix = query.lowercase().trim()
        // The query is lowercased and then trimmed, and anything shorter than two characters falls
        // back to the full list, e.g. " A " becomes "a" (length 1).
        if (prefix.length < 2) return getUniversities(currentUserId)
        // Prefix match: "\uf8ff" closes the range above every name starting with the prefix
        val snapshot = universities()
            .whereGreaterThanOrEqualTo("nameLower", prefix)
            .whereLessThanOrEqualTo("nameLower", prefix + "\uf8ff")
            .limit(40)
            .get()
        return snapshot.documents.map { UniversityMapper.universityFrom(it, currentUserId) }
    }

    /**
     * Throws IllegalStateException through error() when no document has this id.
     */
    suspend fun getUniversity(id: String, currentUserId: String? = null): University {
        val snap = universities().document(id).get()
        if (!snap.exists) error("University not found")
        return UniversityMapper.universityFrom(snap, currentUserId)
    }

    suspend fun markStudiedHere(universityId: String, userId: String): University {
        val ref = universities().document(universityId)
        val alumniRef = ref.collection("alumni").document(userId)
        firestore.runTransaction { transaction ->
            val snap = transaction.get(ref)
            if (!snap.exists) error("University not found")
            // Non-string entries are dropped, and a missing or non-list field counts as no alumni.
            val alumni = (snap.get("alumniUserIds") as? List<*>)?.mapNotNull { it as? String }.orEmpty()
            // A user already listed leaves the document untouched, so repeated calls never raise
            // the count; the labelled return only leaves the transaction block.
            if (alumni.contains(userId)) return@runTransaction
            // A missing count is taken as 0. Because it is read inside the transaction, a stored 4
            // becomes 5 even if another writer changes it at the same time.
            val count = snap.getLong("alumniCount")?.toInt() ?: 0
            transaction.set(
                alumniRef,
                mapOf("userId" to userId, "createdAt" to ServerClock.now()),
            )
            transaction.update(
                ref,
                mapOf(
                    "alumniCount" to count + 1,
                    "alumniUserIds" to FieldValue.arrayUnion(userId),
                ),
            )
        }
        // Re-reads after the transaction commits, passing userId as the current user.
        return getUniversity(universityId, userId)
    }

    suspend fun getFaculties(universityId: String): List<Faculty> {
        val snapshot = universities()
            .document(universityId)
            .collection("faculties")
            .orderBy("name", Query.Direction.ASCENDING)
            .get()
        return snapshot.documents.map { UniversityMapper.facultyFrom(it, universityId) }
    }

    suspend fun createUniversity(request: CreateUniversityRequest): University {
        val ref = universities().document()
        // Uses the device clock, whereas catalog seeding uses ServerClock.
        val now = System.currentTimeMillis()
        val data = hashMapOf(
            "name" to request.name.trim(),
            "nameLower" to request.name.trim().lowercase(),
            "city" to request.city.trim(),
            "description" to request.description.trim(),
            "createdAt" to now,
            "alumniCount" to 0,
        )
        // The logoUrl key is written only when it is non-null; hashMapOf gives a mutable map, so
        // the key can be added after the map is built.
        request.logoUrl?.let { data["logoUrl"] = it }
        ref.set(data)
        // Maps the stored document with no current user id.
        return UniversityMapper.universityFrom(ref.get())
    }

    suspend fun createFaculty(request: CreateFacultyRequest): Faculty {
        // The university id is not checked, so the faculty is written even if no university
        // document has that id.
        val ref = universities()
            .document(request.universityId)
            .collection("faculties")
            .document()
        val now = System.currentTimeMillis()
        ref.set(
            mapOf(
                "name" to request.name.trim(),
                "description" to request.description.trim(),
                "createdAt" to now,
            ),
        )
        return UniversityMapper.facultyFrom(ref.get(), request.universityId)
    }
}
