/*
 * Loads the comments for a post. The post id is the whole parameter and goes unchanged to
 * FeedRepository.getComments, whose AppResult is returned untouched, whether the list is empty or
 * not.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.socialfeed.domain.model.Comment
import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository

class GetCommentsUseCase
    @Inject
    constructor(
        private val feedRepository: FeedRepository,
    ) : UseCase<String, List<Comment>> {
        override suspend operator fun invoke(parameters: String): AppResult<List<tj.stud.gapzan.feature.socialfeed.domain.model.Comment>> =
            feedRepository.getComments(parameters)
    }
