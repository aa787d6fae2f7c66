/*
 * Hands a local image Uri to the feed repository for upload and returns its AppResult of a String.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase

import android.net.Uri

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository

class UploadPostImageUseCase @Inject constructor(
    private val feedRepository: FeedRepository
) : UseCase<Uri, String> {
    /**
     * The Uri is neither opened nor validated here, so any failure comes from the repository.
     */
    override suspend fun invoke(parameters: Uri): AppResult<String> =
        feedRepository.uploadPostImage(parameters)
}
