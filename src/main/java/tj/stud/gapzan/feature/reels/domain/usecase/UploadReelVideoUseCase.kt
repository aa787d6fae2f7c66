/*
 * Uploads the video at the given Android Uri through the repository. It returns a String result or
 * an error, and the Uri is not validated here.
 */
package tj.stud.gapzan.feature.reels.domain.usecase

import android.net.Uri

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository

class UploadReelVideoUseCase @Inject constructor(
    private val reelsRepository: ReelsRepository
) : UseCase<Uri, String> {

    override suspend operator fun invoke(parameters: Uri): AppResult<String> =
        reelsRepository.uploadReelVideo(parameters)
}
