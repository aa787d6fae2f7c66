/*
 * Wraps ProfileRepository.getUserProfile as a use case whose String parameter is the user id
 * passed to the repository. The repository's AppResult, success or error, is returned as is.
 */
package tj.stud.gapzan.feature.userprofile.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.userprofile.domain.model.UserProfile
import tj.stud.gapzan.feature.userprofile.domain.repository.ProfileRepository

class GetUserProfileUseCase @Inject constructor(
    private val profileRepository: ProfileRepository,
) : UseCase<String, UserProfile> {
    override suspend fun invoke(parameters: String): AppResult<UserProfile> =
        profileRepository.getUserProfile(parameters)
}
