/*
 * Implements the university repository by sending each call through one private helper, which runs
 * the work on the IO dispatcher and turns the outcome into an AppResult, so callers get errors as
 * values instead of exceptions. University reads pass the current user id, which may be null, to
 * the Firestore source. Only markStudiedHere insists on a signed-in user. Faculty reads, creation
 * requests and logo uploads go to their source without any user id.
 */
package tj.stud.gapzan.feature.university.data.repository

import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.feature.university.data.remote.UniversityFirestoreDataSource
import tj.stud.gapzan.feature.university.data.remote.UniversityStorageDataSource
import tj.stud.gapzan.feature.university.domain.model.CreateFacultyRequest
import tj.stud.gapzan.feature.university.domain.model.CreateUniversityRequest
import tj.stud.gapzan.feature.university.domain.model.Faculty
import tj.stud.gapzan.feature.university.domain.model.University
import tj.stud.gapzan.feature.university.domain.repository.UniversityRepository

/** Delegational split: [UniversityFirestoreDataSource] owns Firestore I/O,
 *  [UniversityStorageDataSource] owns Storage I/O. The repository itself only
 *  orchestrates dispatchers, threads the current user id, and maps errors. */
@Singleton
class UniversityRepositoryImpl @Inject constructor(
    private val firestore: UniversityFirestoreDataSource,
    private val storage: UniversityStorageDataSource,
    private val dispatchers: DispatcherProvider,
    private val currentUserIdProvider: CurrentUserIdProvider,
) : UniversityRepository {

    /**
     * Every public method goes through here, so the dispatcher switch and the error mapping live
     * in one place.
     */
    private suspend fun <T> io(block: suspend () -> T): AppResult<T> =
        withContext(dispatchers.io) {
            // Any throwable from the block becomes AppResult.Error. When its message is null,
            // toAppException receives the fallback text "Error".
            runCatching { block() }.fold(
                onSuccess = { AppResult.Success(it) },
                onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) },
            )
        }

    /**
     * Unlike markStudiedHere, a null user id is passed through here rather than rejected.
     */
    override suspend fun getUniversities(): AppResult<List<University>> = io {
        firestore.getUniversities(currentUserIdProvider.getCurrentUserId())
    }

    override suspend fun searchUniversities(query: String): AppResult<List<University>> = io {
        firestore.searchUniversities(query, currentUserIdProvider.getCurrentUserId())
    }

    override suspend fun getUniversity(id: String): AppResult<University> = io {
        firestore.getUniversity(id, currentUserIdProvider.getCurrentUserId())
    }

    override suspend fun markStudiedHere(universityId: String): AppResult<University> = io {
        // If nobody is signed in, checkNotNull throws IllegalStateException and io catches it.
        // Callers then see AppResult.Error with the message "Not signed in", and the Firestore
        // source is never called.
        val uid = checkNotNull(currentUserIdProvider.getCurrentUserId()) { "Not signed in" }
        firestore.markStudiedHere(universityId, uid)
    }

    override suspend fun getFaculties(universityId: String): AppResult<List<Faculty>> = io {
        firestore.getFaculties(universityId)
    }

    override suspend fun createUniversity(request: CreateUniversityRequest): AppResult<University> = io {
        firestore.createUniversity(request)
    }

    override suspend fun createFaculty(request: CreateFacultyRequest): AppResult<Faculty> = io {
        firestore.createFaculty(request)
    }

    override suspend fun uploadLogo(uri: Uri): AppResult<String> = io {
        storage.uploadLogo(uri)
    }
}
