/*
 * Deletes a post by id, passing the id straight to FeedRepository.deletePost with no local checks
 * and returning its AppResult unchanged.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository

class DeletePostUseCase
    @Inject
    constructor(
        private val feedRepository: FeedRepository,
    ) : UseCase<String, Unit> {
        override suspend operator fun invoke(parameters: String): AppResult<Unit> = feedRepository.deletePost(parameters)
    }
