/*
 * Sends a trimmed query to the repository, but answers short queries itself with an empty success.
 */
package tj.stud.gapzan.feature.groups.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.groups.domain.model.Group
import tj.stud.gapzan.feature.groups.domain.repository.GroupsRepository

class SearchGroupsUseCase @Inject constructor(
    private val repository: GroupsRepository
) : UseCase<String, List<Group>> {
    override suspend operator fun invoke(parameters: String): AppResult<List<Group>> {
        // For example " a " trims to "a", length 1, so it yields an empty list rather than an
        // error.
        if (parameters.trim().length < 2) return AppResult.Success(emptyList())
        return repository.searchGroups(parameters.trim())
    }
}
