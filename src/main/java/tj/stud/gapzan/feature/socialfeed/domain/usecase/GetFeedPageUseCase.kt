/*
 * Fetches one feed page by unpacking Params into FeedRepository.getFeedPage.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.socialfeed.domain.model.FeedPage
import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository

class GetFeedPageUseCase
    @Inject
    constructor(
        private val feedRepository: FeedRepository,
    ) : UseCase<GetFeedPageUseCase.Params, FeedPage> {
        // Params() asks for 15 posts with no cursor. pageSize is not range-checked here, so zero
        // or negative values reach the repository as given.
        data class Params(
            val cursorPostId: String? = null,
            val pageSize: Int = 15,
        )

        override suspend operator fun invoke(parameters: Params): AppResult<FeedPage> =
            feedRepository.getFeedPage(parameters.cursorPostId, parameters.pageSize)
    }
