/*
 * Fetches one group by forwarding the id string unchanged to the repository; no blank or format
 * check happens here, so the repository decides how an unknown id fails.
 */
package tj.stud.gapzan.feature.groups.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.groups.domain.model.Group
import tj.stud.gapzan.feature.groups.domain.repository.GroupsRepository

class GetGroupUseCase @Inject constructor(
    private val repository: GroupsRepository
) : UseCase<String, Group> {
    override suspend operator fun invoke(parameters: String): AppResult<Group> =
        repository.getGroup(parameters)
}
