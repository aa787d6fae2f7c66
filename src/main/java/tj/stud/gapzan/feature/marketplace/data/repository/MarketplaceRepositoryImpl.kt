/*
 * Implements the marketplace repository by sending every listing query, listing creation and photo
 * upload to the Firestore or storage data source. Each call goes through the shared io helper,
 * which switches to the IO dispatcher and turns any thrown exception into an AppResult.Error.
 * Callers therefore check the result type instead of catching exceptions.
 */
package tj.stud.gapzan.feature.marketplace.data.repository

import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.feature.marketplace.data.remote.MarketplaceFirestoreDataSource
import tj.stud.gapzan.feature.marketplace.data.remote.MarketplaceStorageDataSource
import tj.stud.gapzan.feature.marketplace.domain.model.CreateListingRequest
import tj.stud.gapzan.feature.marketplace.domain.model.Listing
import tj.stud.gapzan.feature.marketplace.domain.repository.MarketplaceRepository

@Singleton
class MarketplaceRepositoryImpl @Inject constructor(
    private val firestore: MarketplaceFirestoreDataSource,
    private val storage: MarketplaceStorageDataSource,
    private val dispatchers: DispatcherProvider,
    private val currentUserIdProvider: CurrentUserIdProvider,
) : MarketplaceRepository {

    /**
     * Returns an empty string, not null, when no user is signed in, so callers must treat "" as
     * having no user.
     */
    override fun getCurrentUserId(): String = currentUserIdProvider.getCurrentUserId().orEmpty()

    /**
     * The fallback message "Error" is used only when the throwable's own message is null.
     */
    private suspend fun <T> io(block: suspend () -> T): AppResult<T> =
        withContext(dispatchers.io) {
            runCatching { block() }.fold(
                onSuccess = { AppResult.Success(it) },
                onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) },
            )
        }

    override suspend fun getDiscoverListings(): AppResult<List<Listing>> =
        io { firestore.getDiscoverListings() }

    override suspend fun getMyListings(): AppResult<List<Listing>> =
        io { firestore.getMyListings() }

    override suspend fun searchListings(query: String): AppResult<List<Listing>> =
        io { firestore.searchListings(query) }

    override suspend fun getListing(listingId: String): AppResult<Listing> =
        io { firestore.getListing(listingId) }

    override suspend fun createListing(request: CreateListingRequest): AppResult<Listing> =
        io { firestore.createListing(request) }

    /**
     * A failed upload comes back as AppResult.Error in the same way as a failed Firestore call.
     */
    override suspend fun uploadListingPhoto(uri: Uri): AppResult<String> =
        io { storage.uploadListingPhoto(uri) }
}
