/*
 * Passes a page id straight to PagesRepository.followPage without checking it, and returns that
 * call's AppResult<Page> unchanged.
 */
package tj.stud.gapzan.feature.pages.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.pages.domain.model.Page
import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository

class FollowPageUseCase @Inject constructor(
    private val repository: PagesRepository
) : UseCase<String, Page> {
    override suspend fun invoke(parameters: String) = repository.followPage(parameters)
}
