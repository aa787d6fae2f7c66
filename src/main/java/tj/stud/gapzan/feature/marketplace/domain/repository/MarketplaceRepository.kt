/*
 * Declares the marketplace data operations that the use cases call. Each suspending call wraps its
 * outcome in AppResult, so callers handle success and failure through that one type.
 * getCurrentUserId is the only plain synchronous call, and it returns a String directly.
 */
package tj.stud.gapzan.feature.marketplace.domain.repository

import android.net.Uri

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.marketplace.domain.model.CreateListingRequest
import tj.stud.gapzan.feature.marketplace.domain.model.Listing

interface MarketplaceRepository {
    suspend fun createListing(request: CreateListingRequest): AppResult<Listing>
    suspend fun getListing(listingId: String): AppResult<Listing>
    suspend fun getDiscoverListings(): AppResult<List<Listing>>
    suspend fun getMyListings(): AppResult<List<Listing>>
    suspend fun uploadListingPhoto(uri: Uri): AppResult<String>
    suspend fun searchListings(query: String): AppResult<List<Listing>>
    fun getCurrentUserId(): String
}
