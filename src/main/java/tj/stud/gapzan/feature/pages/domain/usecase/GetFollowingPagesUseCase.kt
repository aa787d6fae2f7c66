/*
 * The Unit parameter only fills the input slot of UseCase; the call forwards to
 * PagesRepository.getFollowingPages and returns its AppResult unchanged.
 */
package tj.stud.gapzan.feature.pages.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.pages.domain.model.Page
import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository

class GetFollowingPagesUseCase @Inject constructor(
    private val repository: PagesRepository
) : UseCase<Unit, List<Page>> {
    override suspend fun invoke(parameters: Unit) = repository.getFollowingPages()
}
