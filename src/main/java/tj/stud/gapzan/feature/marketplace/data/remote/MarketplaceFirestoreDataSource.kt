/*
 * Reads and writes marketplace listings in the listings collection under the single catalog
 * document. Every result goes through ListingMapper with the current user's id, so isMine reflects
 * the caller. Discover and search return only active listings, while my-listings filters by seller
 * id alone, whatever the status. Creating a listing first resolves the seller name, preferring the
 * profile's displayName over the auth display name. It then writes the document and reads it back.
 */
package tj.stud.gapzan.feature.marketplace.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.feature.marketplace.data.mapper.ListingMapper
import tj.stud.gapzan.feature.marketplace.domain.model.CreateListingRequest
import tj.stud.gapzan.feature.marketplace.domain.model.Listing
import tj.stud.gapzan.core.data.firestore.Query

@Singleton
class MarketplaceFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
) {
    /**
     * All listing reads and writes go through this path, which is marketplace/main/listings.
     */
    private fun listingsCollection() = firestore
        .collection(COLLECTION_MARKETPLACE)
        .document(CATALOG_DOC)
        .collection(COLLECTION_LISTINGS)

    /**
     * A profile without a displayName string (getString gives null) falls back to the name from
     * the auth context.
     */
    suspend fun fetchSellerName(userId: String): String {
        val profileName = firestore
            .collection(COLLECTION_USERS)
            .document(userId)
            .get()
            .getString("displayName")
        if (profileName != null) {
            return profileName
        }
        return authUserContext.getDisplayName()
    }

    /**
     * Returns the newest 40 active listings, ordered by createdAt, and these can include the
     * caller's own.
     */
    suspend fun getDiscoverListings(): List<Listing> {
        val currentUserId = authUserContext.currentUserId
        val snapshot = listingsCollection()
            .whereEqualTo(ListingMapper.FIELD_STATUS, ListingMapper.STATUS_ACTIVE)
            .orderBy(ListingMapper.FIELD_CREATED_AT, Query.Direction.DESCENDING)
            .limit(40)
            .get()
        return snapshot.documents.map { ListingMapper.fromDocument(it, currentUserId) }
    }

    suspend fun getMyListings(): List<Listing> {
        // A signed-out caller gets an empty list and no query is made.
        val userId = authUserContext.currentUserId ?: return emptyList()
        val snapshot = listingsCollection()
            .whereEqualTo(ListingMapper.FIELD_SELLER_ID, userId)
            .orderBy(ListingMapper.FIELD_CREATED_AT, Query.Direction.DESCENDING)
            .get()
        // Each document matched sellerId == userId, so every mapped listing has isMine set to
        // true.
        return snapshot.documents.map { ListingMapper.fromDocument(it, userId) }
    }

    suspend fun searchListings(query: String): List<Listing> {
        val currentUserId = authUserContext.currentUserId
        // Trimming happens before the length check, so " a " becomes "a" with length 1, and the
        // call returns empty without querying.
        val queryLower = query.lowercase().trim()
        if (queryLower.length < 2) {
            return emptyList()
        }
        // Prefix match on the lowercased title.
        val endKey = "${queryLower}\uf8ff"
        val snapshot = listingsCollection()
            .whereEqualTo(ListingMapper.FIELD_STATUS, ListingMapper.STATUS_ACTIVE)
            .whereGreaterThanOrEqualTo(ListingMapper.FIELD_TITLE_LOWER, queryLower)
            .whereLessThanOrEqualTo(ListingMapper.FIELD_TITLE_LOWER, endKey)
            .limit(20)
            .get()
        return snapshot.documents.map { ListingMapper.fromDocument(it, currentUserId) }
    }

    suspend fun getListing(listingId: String): Listing {
        val currentUserId = authUserContext.currentUserId
        val snapshot = listingsCollection().document(listingId).get()
        // A missing id throws IllegalStateException instead of mapping an empty document.
        if (!snapshot.exists) {
            error("Listing not found")
        }
        return ListingMapper.fromDocument(snapshot, currentUserId)
    }

    suspend fun createListing(request: CreateListingRequest): Listing {
        // Throws before any read or write when no user is signed in.
        val userId = authUserContext.currentUserId ?: error("Not signed in")
        val sellerName = fetchSellerName(userId)
        // The no-argument document() call gives the new listing its id.
        val docRef = listingsCollection().document()
        // The client clock in milliseconds. The discover and my-listings queries sort by this
        // value.
        val createdAt = System.currentTimeMillis()
        // The title is stored trimmed and titleLower is stored trimmed and lowercased, matching
        // how searchListings normalises queries. Price, currency and imageUrls are stored as
        // given.
        docRef.set(
            hashMapOf(
                ListingMapper.FIELD_TITLE to request.title.trim(),
                ListingMapper.FIELD_TITLE_LOWER to request.title.trim().lowercase(),
                ListingMapper.FIELD_DESCRIPTION to request.description.trim(),
                ListingMapper.FIELD_PRICE to request.price,
                ListingMapper.FIELD_CURRENCY to request.currency,
                ListingMapper.FIELD_CATEGORY to request.category.trim(),
                ListingMapper.FIELD_IMAGE_URLS to request.imageUrls,
                ListingMapper.FIELD_SELLER_ID to userId,
                ListingMapper.FIELD_SELLER_NAME to sellerName,
                ListingMapper.FIELD_CREATED_AT to createdAt,
                ListingMapper.FIELD_STATUS to ListingMapper.STATUS_ACTIVE,
            )
        )
        // The written document is read back, so the result shows the stored values, and isMine is
        // true because sellerId is userId.
        return ListingMapper.fromDocument(docRef.get(), userId)
    }

    companion object {
        private const val COLLECTION_MARKETPLACE = "marketplace"
        private const val CATALOG_DOC = "main"
        private const val COLLECTION_LISTINGS = "listings"
        private const val COLLECTION_USERS = "users"
    }
}
