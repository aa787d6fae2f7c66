/*
 * Leaves a group by passing its id unchanged to the repository, which returns the Group; the id is
 * not trimmed or checked here, so validation rests with the repository.
 */
package tj.stud.gapzan.feature.groups.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.groups.domain.model.Group
import tj.stud.gapzan.feature.groups.domain.repository.GroupsRepository

class LeaveGroupUseCase @Inject constructor(
    private val repository: GroupsRepository
) : UseCase<String, Group> {
    override suspend operator fun invoke(parameters: String): AppResult<Group> =
        repository.leaveGroup(parameters)
}
