/*
 * Checks a reel creation request in three steps before handing it to the repository. The video URL
 * must not be blank, the category's isPromoted flag must be set, and the classifier must judge the
 * caption and category feed-eligible. The first check that fails returns a Validation error naming
 * its field.
 */
package tj.stud.gapzan.feature.reels.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.reels.domain.algorithm.ReelsContentClassifier
import tj.stud.gapzan.feature.reels.domain.model.CreateReelRequest
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository

class CreateReelUseCase @Inject constructor(
    private val reelsRepository: ReelsRepository
) : UseCase<CreateReelRequest, Reel> {

    override suspend operator fun invoke(parameters: CreateReelRequest): AppResult<Reel> {
        // This check runs first, so a missing video is reported even when the category or caption
        // would also fail.
        if (parameters.videoUrl.isBlank()) {
            return AppResult.Error(AppException.Validation("video", "Video is required"))
        }
        if (!parameters.contentCategory.isPromoted) {
            return AppResult.Error(
                AppException.Validation(
                    "category",
                    "Entertainment content is not allowed in GapZan Reels"
                )
            )
        }
        // The classifier runs only after the category passes, because a non-promoted category has
        // already returned an error.
        val preview = ReelsContentClassifier.evaluate(parameters.caption, parameters.contentCategory)
        if (!preview.feedEligible) {
            return AppResult.Error(
                AppException.Validation(
                    "content",
                    "Describe the scientific or educational value. Entertainment-only videos are not promoted."
                )
            )
        }
        return reelsRepository.createReel(parameters)
    }
}
