/*
 * A callable wrapper that looks up one listing through MarketplaceRepository.getListing. It passes
 * the id through unvalidated and returns the repository's AppResult unchanged.
 */
package tj.stud.gapzan.feature.marketplace.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.marketplace.domain.model.Listing
import tj.stud.gapzan.feature.marketplace.domain.repository.MarketplaceRepository

class GetListingUseCase @Inject constructor(
    private val repository: MarketplaceRepository
) {
    suspend operator fun invoke(listingId: String): AppResult<Listing> =
        repository.getListing(listingId)
}
