/*
 * Converts Firestore document snapshots into University and Faculty domain models and holds the
 * field-name keys those documents are read by. Both mappers read fields through these constants,
 * default missing values instead of failing, and take ids from the snapshot; universityFrom also
 * derives studiedByMe from the alumni id list.
 */
package tj.stud.gapzan.feature.university.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.university.domain.model.Faculty
import tj.stud.gapzan.feature.university.domain.model.University

object UniversityMapper {

    const val FIELD_NAME = "name"
    const val FIELD_NAME_LOWER = "nameLower"
    const val FIELD_CITY = "city"
    const val FIELD_DESCRIPTION = "description"
    const val FIELD_LOGO_URL = "logoUrl"
    const val FIELD_CREATED_AT = "createdAt"
    const val FIELD_ALUMNI_COUNT = "alumniCount"
    const val FIELD_ALUMNI_USER_IDS = "alumniUserIds"
    const val FIELD_CATALOG = "catalog"

    /**
     * Faculty keys are kept as separate constants even though their strings match the university
     * ones.
     */
    const val FACULTY_NAME = "name"
    const val FACULTY_DESCRIPTION = "description"
    const val FACULTY_CREATED_AT = "createdAt"

    /**
     * Missing text fields become empty strings and missing numbers 0; only logoUrl stays null.
     * studiedByMe is false when no user id is given.
     */
    fun universityFrom(doc: DocumentSnapshot, currentUserId: String? = null): University {
        // A missing or non-list field gives an empty list and non-string entries are dropped, so
        // ["u1", 5] becomes ["u1"].
        val alumniUserIds = (doc.get(FIELD_ALUMNI_USER_IDS) as? List<*>)
            ?.filterIsInstance<String>().orEmpty()
        return University(
            id = doc.id,
            name = doc.getString(FIELD_NAME).orEmpty(),
            city = doc.getString(FIELD_CITY).orEmpty(),
            description = doc.getString(FIELD_DESCRIPTION).orEmpty(),
            logoUrl = doc.getString(FIELD_LOGO_URL),
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L,
            alumniCount = (doc.getLong(FIELD_ALUMNI_COUNT) ?: 0L).toInt(),
            studiedByMe = currentUserId != null && alumniUserIds.contains(currentUserId),
        )
    }

    /**
     * The parent id comes from the caller rather than from the document, so callers must pass the
     * university the snapshot belongs to.
     */
    fun facultyFrom(doc: DocumentSnapshot, universityId: String): Faculty = Faculty(
        id = doc.id,
        universityId = universityId,
        name = doc.getString(FACULTY_NAME).orEmpty(),
        description = doc.getString(FACULTY_DESCRIPTION).orEmpty(),
        createdAt = doc.getLong(FACULTY_CREATED_AT) ?: 0L,
    )
}
