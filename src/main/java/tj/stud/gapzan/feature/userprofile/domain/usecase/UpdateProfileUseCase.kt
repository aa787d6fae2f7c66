/*
 * Checks the display name of an UpdateProfileRequest before handing the request to
 * ProfileRepository.updateProfile. A name that fails the check ends the call with a validation
 * error on the displayName field, and the repository is never reached.
 */
package tj.stud.gapzan.feature.userprofile.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.validation.InputValidator
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.userprofile.domain.model.UpdateProfileRequest
import tj.stud.gapzan.feature.userprofile.domain.model.UserProfile
import tj.stud.gapzan.feature.userprofile.domain.repository.ProfileRepository

class UpdateProfileUseCase @Inject constructor(
    private val profileRepository: ProfileRepository,
) : UseCase<UpdateProfileRequest, UserProfile> {
    override suspend fun invoke(parameters: UpdateProfileRequest): AppResult<UserProfile> {
        // The display name is the only field checked here; every other field goes to the
        // repository without checks.
        if (!InputValidator.isValidDisplayName(parameters.displayName)) {
            return AppResult.Error(
                AppException.Validation("displayName", "Invalid name")
            )
        }
        return profileRepository.updateProfile(parameters)
    }
}
