/*
 * Turns a stored job document into the domain Job and holds the field names and active status
 * value that the data source also uses to write and query jobs. Missing text fields become empty
 * strings and missing salaries stay null. Ownership comes from comparing the stored poster id with
 * the caller's user id.
 */
package tj.stud.gapzan.feature.jobs.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.jobs.domain.model.Job

object JobMapper {
    const val FIELD_TITLE = "title"
    /**
     * Lowercased copy of the title that the data source writes and range-queries for prefix
     * search; fromDocument never reads it back.
     */
    const val FIELD_TITLE_LOWER = "titleLower"
    const val FIELD_DESCRIPTION = "description"
    const val FIELD_COMPANY = "company"
    const val FIELD_LOCATION = "location"
    const val FIELD_SALARY_MIN = "salaryMin"
    const val FIELD_SALARY_MAX = "salaryMax"
    const val FIELD_CURRENCY = "currency"
    const val FIELD_CATEGORY = "category"
    const val FIELD_POSTER_ID = "posterId"
    const val FIELD_POSTER_NAME = "posterName"
    const val FIELD_CREATED_AT = "createdAt"
    const val FIELD_STATUS = "status"
    const val STATUS_ACTIVE = "active"

    /**
     * The null check on currentUserId keeps isMine false for a signed-out caller even when
     * posterId is absent, since null == null would otherwise match; absent currency falls back to
     * TJS and absent createdAt to 0.
     */
    fun fromDocument(doc: DocumentSnapshot, currentUserId: String?): Job {
        return Job(
            id = doc.id,
            title = doc.getString(FIELD_TITLE).orEmpty(),
            description = doc.getString(FIELD_DESCRIPTION).orEmpty(),
            company = doc.getString(FIELD_COMPANY).orEmpty(),
            location = doc.getString(FIELD_LOCATION).orEmpty(),
            salaryMin = doc.getDouble(FIELD_SALARY_MIN),
            salaryMax = doc.getDouble(FIELD_SALARY_MAX),
            currency = doc.getString(FIELD_CURRENCY) ?: "TJS",
            category = doc.getString(FIELD_CATEGORY).orEmpty(),
            posterId = doc.getString(FIELD_POSTER_ID).orEmpty(),
            posterName = doc.getString(FIELD_POSTER_NAME).orEmpty(),
            createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L,
            isMine = currentUserId != null && doc.getString(FIELD_POSTER_ID) == currentUserId
        )
    }
}
