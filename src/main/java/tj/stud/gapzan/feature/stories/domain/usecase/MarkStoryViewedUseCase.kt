/*
 * Forwards a story id to the repository to record a view; the result carries no data, only success
 * or failure as an AppResult of Unit.
 */
package tj.stud.gapzan.feature.stories.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.stories.domain.repository.StoriesRepository

class MarkStoryViewedUseCase @Inject constructor(
    private val storiesRepository: StoriesRepository
) : UseCase<String, Unit> {
    override suspend fun invoke(parameters: String): AppResult<Unit> = storiesRepository.markStoryViewed(parameters)
}
