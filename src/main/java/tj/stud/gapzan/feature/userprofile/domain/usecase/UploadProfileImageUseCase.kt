/*
 * Uploads a profile image by sending its Uri to the repository's avatar or cover upload, chosen by
 * the ProfileImageType in Params. The repository's AppResult is returned unchanged.
 */
package tj.stud.gapzan.feature.userprofile.domain.usecase

import android.net.Uri
import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.userprofile.domain.repository.ProfileRepository

class UploadProfileImageUseCase @Inject constructor(
    private val profileRepository: ProfileRepository,
) : UseCase<UploadProfileImageUseCase.Params, String> {

    data class Params(
        val uri: Uri,
        val type: ProfileImageType,
    )

    override suspend fun invoke(parameters: Params): AppResult<String> =
        when (parameters.type) {
            ProfileImageType.AVATAR -> profileRepository.uploadAvatar(parameters.uri)
            ProfileImageType.COVER -> profileRepository.uploadCover(parameters.uri)
        }
}
