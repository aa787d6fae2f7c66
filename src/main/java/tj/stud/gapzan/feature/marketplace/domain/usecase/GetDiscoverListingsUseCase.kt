/*
 * A callable wrapper that delegates to MarketplaceRepository.getDiscoverListings and returns its
 * AppResult list as is, with no filtering, sorting or caching.
 */
package tj.stud.gapzan.feature.marketplace.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.marketplace.domain.model.Listing
import tj.stud.gapzan.feature.marketplace.domain.repository.MarketplaceRepository

class GetDiscoverListingsUseCase @Inject constructor(
    private val repository: MarketplaceRepository
) {
    suspend operator fun invoke(): AppResult<List<Listing>> =
        repository.getDiscoverListings()
}
