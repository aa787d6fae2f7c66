/*
 * Passes a user id straight to the repository and returns its story list result; the id is not
 * checked here, so blank ids reach the repository.
 */
package tj.stud.gapzan.feature.stories.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.stories.domain.model.Story
import tj.stud.gapzan.feature.stories.domain.repository.StoriesRepository

class GetStoriesForUserUseCase @Inject constructor(
    private val storiesRepository: StoriesRepository
) : UseCase<String, List<Story>> {
    override suspend fun invoke(parameters: String): AppResult<List<Story>> = storiesRepository.getStoriesForUser(parameters)
}
