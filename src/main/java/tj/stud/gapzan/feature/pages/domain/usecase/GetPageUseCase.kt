/*
 * Looks up a single page by id through PagesRepository.getPage, adds no validation, and returns
 * the repository's AppResult unchanged.
 */
package tj.stud.gapzan.feature.pages.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.pages.domain.model.Page
import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository

class GetPageUseCase @Inject constructor(
    private val repository: PagesRepository
) : UseCase<String, Page> {
    override suspend fun invoke(parameters: String) = repository.getPage(parameters)
}
