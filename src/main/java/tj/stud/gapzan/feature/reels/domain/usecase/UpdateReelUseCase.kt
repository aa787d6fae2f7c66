/*
 * Validates a reel update with the same category and classifier checks used for creation, then
 * passes the request to the repository. Unlike creation, no video URL is checked, so whether an
 * update is accepted here depends only on its category and caption.
 */
package tj.stud.gapzan.feature.reels.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.reels.domain.algorithm.ReelsContentClassifier
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.domain.model.UpdateReelRequest
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository

class UpdateReelUseCase @Inject constructor(
    private val reelsRepository: ReelsRepository
) : UseCase<UpdateReelRequest, Reel> {

    override suspend operator fun invoke(parameters: UpdateReelRequest): AppResult<Reel> {
        // The category check comes first, so a non-promoted category returns a "category" error
        // without running the classifier.
        if (!parameters.contentCategory.isPromoted) {
            return AppResult.Error(
                AppException.Validation(
                    "category",
                    "Entertainment content is not allowed in GapZan Reels"
                )
            )
        }
        // Only the verdict's feedEligible flag is read, and the verdict itself is not passed on to
        // the repository.
        val preview = ReelsContentClassifier.evaluate(parameters.caption, parameters.contentCategory)
        if (!preview.feedEligible) {
            return AppResult.Error(
                AppException.Validation(
                    "content",
                    "Describe the scientific or educational value. Entertainment-only videos are not promoted."
                )
            )
        }
        return reelsRepository.updateReel(parameters)
    }
}
