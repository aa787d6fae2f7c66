/*
 * Exposes the repository's active story rings as a use case that takes Unit; it adds no checks and
 * passes the repository's AppResult back as is, whether success or error.
 */
package tj.stud.gapzan.feature.stories.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.stories.domain.model.StoryUserRing
import tj.stud.gapzan.feature.stories.domain.repository.StoriesRepository

class GetActiveStoryRingsUseCase @Inject constructor(
    private val storiesRepository: StoriesRepository
) : UseCase<Unit, List<StoryUserRing>> {
    override suspend fun invoke(parameters: Unit): AppResult<List<StoryUserRing>> = storiesRepository.getActiveStoryRings()
}
