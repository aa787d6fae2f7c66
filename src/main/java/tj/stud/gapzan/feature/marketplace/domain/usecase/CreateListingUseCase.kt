/*
 * Exposes listing creation as a callable object. Invoking it with a CreateListingRequest forwards
 * the request to the injected MarketplaceRepository and returns its AppResult unchanged, with no
 * checks of its own.
 */
package tj.stud.gapzan.feature.marketplace.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.marketplace.domain.model.CreateListingRequest
import tj.stud.gapzan.feature.marketplace.domain.model.Listing
import tj.stud.gapzan.feature.marketplace.domain.repository.MarketplaceRepository

class CreateListingUseCase @Inject constructor(
    private val repository: MarketplaceRepository
) {
    suspend operator fun invoke(request: CreateListingRequest): AppResult<Listing> =
        repository.createListing(request)
}
