/*
 * Checks a page-creation request before handing it to PagesRepository.createPage, so a request
 * with a blank name never reaches the repository.
 */
package tj.stud.gapzan.feature.pages.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.pages.domain.model.CreatePageRequest
import tj.stud.gapzan.feature.pages.domain.model.Page
import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository

class CreatePageUseCase @Inject constructor(
    private val repository: PagesRepository
) : UseCase<CreatePageRequest, Page> {
    override suspend fun invoke(parameters: CreatePageRequest): AppResult<Page> {
        // isBlank treats empty and whitespace-only names alike, so a name of "  " returns a
        // Validation error on the field "name" without calling the repository.
        if (parameters.name.isBlank()) {
            return AppResult.Error(AppException.Validation("name", "Name required"))
        }
        return repository.createPage(parameters)
    }
}
