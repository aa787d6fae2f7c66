/*
 * A callable wrapper around MarketplaceRepository.getMyListings. It takes no user id, so the
 * repository decides whose listings come back, and the AppResult passes through unchanged.
 */
package tj.stud.gapzan.feature.marketplace.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.marketplace.domain.model.Listing
import tj.stud.gapzan.feature.marketplace.domain.repository.MarketplaceRepository

class GetMyListingsUseCase @Inject constructor(
    private val repository: MarketplaceRepository
) {
    suspend operator fun invoke(): AppResult<List<Listing>> =
        repository.getMyListings()
}
