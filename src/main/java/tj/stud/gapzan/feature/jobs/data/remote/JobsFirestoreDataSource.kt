/*
 * Reads and writes job documents for the current user and maps every fetched document to a Job
 * through JobMapper. Each call captures the user id once at its start. Listing, search and single
 * fetch return mapped jobs. Creation first looks up the poster's display name, then writes a
 * document under a generated id, then reads it back so the result reflects what was stored.
 */
package tj.stud.gapzan.feature.jobs.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_CATEGORY
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_COMPANY
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_CREATED_AT
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_CURRENCY
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_DESCRIPTION
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_LOCATION
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_POSTER_ID
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_POSTER_NAME
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_SALARY_MAX
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_SALARY_MIN
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_STATUS
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_TITLE
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.FIELD_TITLE_LOWER
import tj.stud.gapzan.feature.jobs.data.mapper.JobMapper.STATUS_ACTIVE
import tj.stud.gapzan.feature.jobs.domain.model.CreateJobRequest
import tj.stud.gapzan.feature.jobs.domain.model.Job

@Singleton
class JobsFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
) {
    /**
     * Read afresh on every access, so each public method copies it into uid once and uses that
     * same value for both the query and isMine.
     */
    private val currentUserId: String?
        get() = authUserContext.currentUserId

    private fun jobs() = firestore.collection(COLLECTION_JOBS)

    /**
     * Works for signed-out callers too, returning at most the 40 newest active jobs with isMine
     * false for all of them.
     */
    suspend fun getDiscoverJobs(): List<Job> {
        val uid = currentUserId
        val snapshot = jobs()
            .whereEqualTo(FIELD_STATUS, STATUS_ACTIVE)
            .orderBy(FIELD_CREATED_AT, Query.Direction.DESCENDING)
            .limit(40)
            .get()
        return snapshot.documents.map { JobMapper.fromDocument(it, uid) }
    }

    suspend fun getMyJobs(): List<Job> {
        // Without a signed-in user this returns an empty list and sends no query; otherwise it
        // lists all of the user's jobs, whatever their status, newest first, with no limit.
        val uid = currentUserId ?: return emptyList()
        val snapshot = jobs()
            .whereEqualTo(FIELD_POSTER_ID, uid)
            .orderBy(FIELD_CREATED_AT, Query.Direction.DESCENDING)
            .get()
        return snapshot.documents.map { JobMapper.fromDocument(it, uid) }
    }

    suspend fun searchJobs(query: String): List<Job> {
        val uid = currentUserId
        val prefix = query.lowercase().trim()
        // Input is lowercased and trimmed first, so " A " becomes "a" and, being shorter than two
        // characters, yields no results.
        if (prefix.length < 2) return emptyList()

        // Appending the high private-use character U+F8FF bounds the range so it covers titles
        // starting with the prefix; "dev" matches "developer" but not "design".
        val end = prefix + '\uf8ff'
        val snapshot = jobs()
            .whereEqualTo(FIELD_STATUS, STATUS_ACTIVE)
            .whereGreaterThanOrEqualTo(FIELD_TITLE_LOWER, prefix)
            .whereLessThanOrEqualTo(FIELD_TITLE_LOWER, end)
            .limit(20)
            .get()

        return snapshot.documents.map { JobMapper.fromDocument(it, uid) }
    }

    suspend fun getJob(jobId: String): Job {
        val uid = currentUserId
        val doc = jobs().document(jobId).get()
        // A missing document throws IllegalStateException through error() instead of returning
        // null.
        if (!doc.exists) error("Job not found")
        return JobMapper.fromDocument(doc, uid)
    }

    suspend fun createJob(request: CreateJobRequest): Job {
        val uid = currentUserId ?: error("Not signed in")
        val posterName = fetchPosterName(uid)
        val ref = jobs().document()
        val now = System.currentTimeMillis()

        // Text is trimmed before storage, and titleLower is derived from the trimmed title so
        // searchJobs can prefix-match it; createdAt is the device clock in milliseconds.
        val data = hashMapOf<String, Any?>(
            FIELD_TITLE to request.title.trim(),
            FIELD_TITLE_LOWER to request.title.trim().lowercase(),
            FIELD_DESCRIPTION to request.description.trim(),
            FIELD_COMPANY to request.company.trim(),
            FIELD_LOCATION to request.location.trim(),
            FIELD_CATEGORY to request.category.trim(),
            FIELD_CURRENCY to request.currency,
            FIELD_POSTER_ID to uid,
            FIELD_POSTER_NAME to posterName,
            FIELD_CREATED_AT to now,
            FIELD_STATUS to STATUS_ACTIVE,
        )
        // Salaries are written only when present, so absent ones are left out of the document and
        // the mapper reads them back as null.
        request.salaryMin?.let { data[FIELD_SALARY_MIN] = it }
        request.salaryMax?.let { data[FIELD_SALARY_MAX] = it }
        ref.set(data)

        // Reading the document back returns the stored values through the same mapper, and isMine
        // comes out true because posterId equals uid.
        val snapshot = ref.get()
        return JobMapper.fromDocument(snapshot, uid)
    }

    private suspend fun fetchPosterName(userId: String): String? {
        val doc = firestore.collection(COLLECTION_USERS).document(userId).get()
        // Prefers displayName from the user's profile document and otherwise asks the auth
        // context; a null result is stored as the poster name.
        return doc.getString("displayName") ?: authUserContext.getDisplayName()
    }

    companion object {
        private const val COLLECTION_JOBS = "jobs"
        private const val COLLECTION_USERS = "users"
    }
}
