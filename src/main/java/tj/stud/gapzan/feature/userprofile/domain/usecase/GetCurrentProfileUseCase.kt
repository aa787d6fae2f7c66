/*
 * Exposes loading the current user's profile as a parameterless use case. It delegates to
 * ProfileRepository.getCurrentUserProfile and passes that AppResult through unchanged.
 */
package tj.stud.gapzan.feature.userprofile.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.NoParamUseCase
import tj.stud.gapzan.feature.userprofile.domain.model.UserProfile
import tj.stud.gapzan.feature.userprofile.domain.repository.ProfileRepository

class GetCurrentProfileUseCase @Inject constructor(
    private val profileRepository: ProfileRepository,
) : NoParamUseCase<UserProfile> {
    override suspend fun invoke(): AppResult<UserProfile> = profileRepository.getCurrentUserProfile()
}
