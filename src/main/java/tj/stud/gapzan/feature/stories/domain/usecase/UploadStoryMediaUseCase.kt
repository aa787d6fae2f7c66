/*
 * Uploads story media through the repository and returns the repository's String result unchanged.
 * The Uri and media type are bundled into Params because the use case contract takes a single
 * parameter.
 */
package tj.stud.gapzan.feature.stories.domain.usecase

import android.net.Uri
import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.stories.domain.model.StoryMediaType
import tj.stud.gapzan.feature.stories.domain.repository.StoriesRepository

class UploadStoryMediaUseCase @Inject constructor(
    private val storiesRepository: StoriesRepository
) : UseCase<UploadStoryMediaUseCase.Params, String> {
    override suspend fun invoke(parameters: Params): AppResult<String> = storiesRepository.uploadStoryMedia(parameters.uri, parameters.mediaType)

    data class Params(
        val uri: Uri,
        val mediaType: StoryMediaType
    )
}
