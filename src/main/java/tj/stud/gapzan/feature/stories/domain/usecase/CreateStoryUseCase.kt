/*
 * Checks a story request before handing it to the repository. A blank media URL is rejected
 * locally with a validation error, and otherwise the repository's result is returned unchanged.
 */
package tj.stud.gapzan.feature.stories.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.stories.domain.model.CreateStoryRequest
import tj.stud.gapzan.feature.stories.domain.model.Story
import tj.stud.gapzan.feature.stories.domain.repository.StoriesRepository

class CreateStoryUseCase @Inject constructor(
    private val storiesRepository: StoriesRepository
) : UseCase<CreateStoryRequest, Story> {
    override suspend fun invoke(parameters: CreateStoryRequest): AppResult<Story> {
        // isBlank also rejects empty or whitespace-only URLs; for example, "  " fails here and the
        // repository is never called.
        if (parameters.mediaUrl.isBlank()) {
            return AppResult.Error(AppException.Validation("media", "Media is required"))
        }
        return storiesRepository.createStory(parameters)
    }
}
