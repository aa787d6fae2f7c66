/*
 * Sends the interests, custom interests, city and country from an UpdateProfileRequest to the
 * interests data source. A completed call becomes Success(Unit), and a failed call becomes an
 * AppResult error.
 */
package tj.stud.gapzan.feature.userprofile.domain.usecase

import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.data.interests.InterestApiDataSource
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.userprofile.domain.model.UpdateProfileRequest

class UpdateMyInterestsUseCase @Inject constructor(
    private val interestApi: InterestApiDataSource,
) : UseCase<UpdateProfileRequest, Unit> {
    /**
     * Any exception other than cancellation thrown by the interests call becomes an AppResult.Error instead of
     * propagating.
     */
    override suspend fun invoke(parameters: UpdateProfileRequest): AppResult<Unit> =
        try {
            interestApi.updateMyInterests(
                interests = parameters.interests,
                customInterests = parameters.customInterests,
                city = parameters.city.takeIf { it.isNotBlank() },
                country = parameters.country.takeIf { it.isNotBlank() },
            )
            AppResult.Success(Unit)
        } catch (e: CancellationException) {
            // This branch comes before the Throwable catch, so coroutine cancellation keeps
            // propagating instead of being turned into an error result.
            throw e
        } catch (t: Throwable) {
            // The fallback is the throwable's own message, or the literal "Interests error" when
            // that message is null.
            AppResult.Error(t.toAppException(fallback = t.message ?: "Interests error"))
        }
}
