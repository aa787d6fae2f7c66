package tj.stud.gapzan.feature.groups.domain.repository

import android.net.Uri
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.groups.domain.model.CreateGroupRequest
import tj.stud.gapzan.feature.groups.domain.model.Group

/**
 * Every operation but getCurrentUserId suspends and reports its outcome as an AppResult.
 * getCurrentUserId answers synchronously, with null when no one is signed in.
 */
interface GroupsRepository {
    suspend fun getMyGroups(): AppResult<List<Group>>
    suspend fun getDiscoverGroups(): AppResult<List<Group>>
    suspend fun getGroup(groupId: String): AppResult<Group>
    suspend fun createGroup(request: CreateGroupRequest): AppResult<Group>
    suspend fun joinGroup(groupId: String): AppResult<Group>
    suspend fun leaveGroup(groupId: String): AppResult<Group>
    suspend fun searchGroups(query: String): AppResult<List<Group>>
    suspend fun uploadGroupPhoto(uri: Uri): AppResult<String>
    fun getCurrentUserId(): String?
}
