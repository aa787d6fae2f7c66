/*
 * Loads a single post by id. It delegates directly to FeedRepository.getPost with no validation,
 * so even a blank id reaches the repository, and its AppResult comes back unchanged.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository

class GetPostUseCase
    @Inject
    constructor(
        private val feedRepository: FeedRepository,
    ) : UseCase<String, Post> {
        override suspend operator fun invoke(parameters: String): AppResult<tj.stud.gapzan.feature.socialfeed.domain.model.Post> =
            feedRepository.getPost(parameters)
    }
