/*
 * A callable wrapper that forwards the query string to MarketplaceRepository.searchListings
 * untouched. Trimming, empty-query handling and matching rules therefore all belong to the
 * repository.
 */
package tj.stud.gapzan.feature.marketplace.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.marketplace.domain.model.Listing
import tj.stud.gapzan.feature.marketplace.domain.repository.MarketplaceRepository

class SearchListingsUseCase @Inject constructor(
    private val repository: MarketplaceRepository
) {
    suspend operator fun invoke(query: String): AppResult<List<Listing>> =
        repository.searchListings(query)
}
