/*
 * Rejects a request with a blank name as a validation error on the name field, and otherwise
 * passes it unchanged to the repository.
 */
package tj.stud.gapzan.feature.groups.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.groups.domain.model.CreateGroupRequest
import tj.stud.gapzan.feature.groups.domain.model.Group
import tj.stud.gapzan.feature.groups.domain.repository.GroupsRepository

class CreateGroupUseCase @Inject constructor(
    private val repository: GroupsRepository
) : UseCase<CreateGroupRequest, Group> {
    override suspend operator fun invoke(parameters: CreateGroupRequest): AppResult<Group> {
        // Blank covers empty and whitespace-only names, so "  " fails here and the repository is
        // never called.
        if (parameters.name.isBlank()) {
            return AppResult.Error(AppException.Validation("name", "Name required"))
        }
        return repository.createGroup(parameters)
    }
}
