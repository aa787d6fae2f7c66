/*
 * Declares the suspend operations for listing, searching, reading and creating universities and
 * faculties, each giving its outcome wrapped in an AppResult rather than a bare value.
 */
package tj.stud.gapzan.feature.university.domain.repository

import android.net.Uri
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.university.domain.model.CreateFacultyRequest
import tj.stud.gapzan.feature.university.domain.model.CreateUniversityRequest
import tj.stud.gapzan.feature.university.domain.model.Faculty
import tj.stud.gapzan.feature.university.domain.model.University

interface UniversityRepository {
    suspend fun getUniversities(): AppResult<List<University>>
    suspend fun searchUniversities(query: String): AppResult<List<University>>
    suspend fun getUniversity(id: String): AppResult<University>
    /**
     * Faculties are selected by a university id, not by their own id.
     */
    suspend fun getFaculties(universityId: String): AppResult<List<Faculty>>
    suspend fun createUniversity(request: CreateUniversityRequest): AppResult<University>
    suspend fun createFaculty(request: CreateFacultyRequest): AppResult<Faculty>
    suspend fun markStudiedHere(universityId: String): AppResult<University>
    /**
     * Takes an Android Uri and yields only a String on success; no University is returned here.
     */
    suspend fun uploadLogo(uri: Uri): AppResult<String>
}
