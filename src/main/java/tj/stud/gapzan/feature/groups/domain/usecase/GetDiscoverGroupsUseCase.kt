/*
 * Hands the request for discoverable groups straight to the repository with no checks, so any
 * error or empty list comes back exactly as the repository reports it.
 */
package tj.stud.gapzan.feature.groups.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.groups.domain.model.Group
import tj.stud.gapzan.feature.groups.domain.repository.GroupsRepository

class GetDiscoverGroupsUseCase @Inject constructor(
    private val repository: GroupsRepository
) : UseCase<Unit, List<Group>> {
    override suspend operator fun invoke(parameters: Unit): AppResult<List<Group>> =
        repository.getDiscoverGroups()
}
