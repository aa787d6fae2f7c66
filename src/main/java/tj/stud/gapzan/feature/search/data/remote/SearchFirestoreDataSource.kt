/*
 * Runs the app's global search as lowercase prefix matches against Firestore collections.
 * searchEverything trims and lowercases the query once, then calls the user search and eight
 * category searches one after another. Each search asks for documents whose stored lowercase name
 * or title lies between q and q + PREFIX_END, capped by a limit. It maps each document into a
 * SearchUserResult or SearchResultItem and resolves image paths through StorageUrlResolver. A
 * category that throws contributes an empty list, while coroutine cancellation still propagates.
 */
package tj.stud.gapzan.feature.search.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException

import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.QuerySnapshot
import tj.stud.gapzan.core.data.storage.StorageUrlResolver
import tj.stud.gapzan.feature.search.domain.model.SearchQueryResult
import tj.stud.gapzan.feature.search.domain.model.SearchResultItem
import tj.stud.gapzan.feature.search.domain.model.SearchResultType
import tj.stud.gapzan.feature.search.domain.model.SearchUserResult

/**
 * Holds only the injected firestore handle and no per-search state, so one shared instance carries
 * nothing over between calls.
 */
@Singleton
class SearchFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
) {
    /**
     * Returns an empty SearchQueryResult when the trimmed query is shorter than MIN_QUERY_LENGTH.
     * Otherwise it returns up to perCategoryLimit users and up to perCategoryLimit items per
     * category, so with the default of 6 the items list holds at most 48 entries across eight
     * categories.
     */
    suspend fun searchEverything(
        query: String,
        excludeUserId: String?,
        perCategoryLimit: Int = 6,
    ): SearchQueryResult {
        // Normalizing here matters because the private searches use q exactly as given. For
        // example, " Abc " becomes "abc", which can match the lowercase fields, while " a "
        // becomes "a" and fails the length check.
        val q = query.trim().lowercase()
        if (q.length < MIN_QUERY_LENGTH) return SearchQueryResult()

        // Each category is queried on its own; a failing one just yields no results.
        val users = runCatching { searchByDisplayName(q, perCategoryLimit, excludeUserId) }.orEmptyList()
        val groups = runCatching { searchGroups(q, perCategoryLimit) }.orEmptyList()
        val pages = runCatching { searchPages(q, perCategoryLimit) }.orEmptyList()
        val listings = runCatching { searchListings(q, perCategoryLimit) }.orEmptyList()
        val jobs = runCatching { searchJobs(q, perCategoryLimit) }.orEmptyList()
        val events = runCatching { searchEvents(q, perCategoryLimit) }.orEmptyList()
        val promotions = runCatching { searchPromotions(q, perCategoryLimit) }.orEmptyList()
        val ads = runCatching { searchAds(q, perCategoryLimit) }.orEmptyList()
        val universities = runCatching { searchUniversities(q, perCategoryLimit) }.orEmptyList()

        // Users stay in their own list. Items are concatenated in fixed category order, groups
        // first and universities last, with no ranking across categories.
        return SearchQueryResult(
            users = users,
            items = groups + pages + listings + jobs + events + promotions + ads + universities,
        )
    }

    /**
     * Public and normalizes on its own, so it can be called directly; when reached from
     * searchEverything, the repeated trim and lowercase leave q unchanged.
     */
    suspend fun searchByDisplayName(
        query: String,
        limit: Int,
        excludeUserId: String? = null,
    ): List<SearchUserResult> {
        val q = query.trim().lowercase()
        if (q.length < MIN_QUERY_LENGTH) return emptyList()
        // Builds the prefix range. For q "ab" the bounds are "ab" and "ab" + PREFIX_END, so "abby"
        // and "abc" fall inside while "a" and "ac" do not. Matching depends on displayNameLower
        // already being stored in lowercase.
        val upper = q + PREFIX_END
        // Firestore applies the limit before excludeUserId is filtered out locally, so when the
        // excluded user matches, the list holds one fewer than limit. A missing display name, bio
        // or verification status becomes an empty string, and a missing rating becomes 0.0.
        return firestore.collection(COLLECTION_USERS)
            .whereGreaterThanOrEqualTo(FIELD_DISPLAY_NAME_LOWER, q)
            .whereLessThanOrEqualTo(FIELD_DISPLAY_NAME_LOWER, upper)
            .limit(limit.toLong())
            .get()
            .documents
            .filter { it.id != excludeUserId }
            .map { doc ->
                SearchUserResult(
                    id = doc.id,
                    displayName = doc.getString(FIELD_DISPLAY_NAME).orEmpty(),
                    avatarUrl = StorageUrlResolver.resolve(doc.getString(FIELD_PHOTO_URL)),
                    bio = doc.getString(FIELD_BIO).orEmpty(),
                    rating = doc.getDouble(FIELD_RATING) ?: 0.0,
                    verificationStatus = doc.getString(FIELD_VERIFICATION_STATUS).orEmpty(),
                )
            }
    }

    /**
     * Groups match on nameLower and show their description as subtitle, or an empty string when it
     * is absent.
     */
    private suspend fun searchGroups(q: String, limit: Int): List<SearchResultItem> =
        prefixQuery(COLLECTION_GROUPS, FIELD_NAME_LOWER, q, limit.toLong()).documents.map { doc ->
            SearchResultItem(
                id = doc.id,
                type = SearchResultType.GROUP,
                title = doc.getString(FIELD_NAME).orEmpty(),
                subtitle = doc.getString(FIELD_DESCRIPTION).orEmpty(),
                imageUrl = StorageUrlResolver.resolve(doc.getString(FIELD_PHOTO_URL)),
            )
        }

    private suspend fun searchPages(q: String, limit: Int): List<SearchResultItem> =
        prefixQuery(COLLECTION_PAGES, FIELD_NAME_LOWER, q, limit.toLong()).documents.map { doc ->
            SearchResultItem(
                id = doc.id,
                type = SearchResultType.PAGE,
                title = doc.getString(FIELD_NAME).orEmpty(),
                subtitle = doc.getString(FIELD_CATEGORY).orEmpty().ifBlank {
                    // Falls back to the description only when the category is missing or blank; if
                    // both are absent, the subtitle is empty.
                    doc.getString(FIELD_DESCRIPTION).orEmpty()
                },
                imageUrl = StorageUrlResolver.resolve(doc.getString(FIELD_PHOTO_URL)),
            )
        }

    /**
     * Listings live in the nested path marketplace/main/listings, where the marketplace writes
     * them, and only documents whose status is "active" are considered.
     */
    private suspend fun searchListings(q: String, limit: Int): List<SearchResultItem> {
        // Uses the same prefix range as the other searches but on titleLower, narrowed by the
        // equality filter to active listings.
        val upper = q + PREFIX_END
        return firestore.collection(COLLECTION_MARKETPLACE).document(CATALOG_DOC)
            .collection(COLLECTION_LISTINGS)
            .whereEqualTo(FIELD_STATUS, STATUS_ACTIVE)
            .whereGreaterThanOrEqualTo(FIELD_TITLE_LOWER, q)
            .whereLessThanOrEqualTo(FIELD_TITLE_LOWER, upper)
            .limit(limit.toLong())
            .get()
            .documents
            .map { doc ->
                val price = doc.getDouble(FIELD_PRICE) ?: 0.0
                // A missing price becomes 0.0 and a missing currency falls back to "TJS", so a
                // listing with neither still gets the badge "0.0 TJS".
                val currency = doc.getString(FIELD_CURRENCY) ?: "TJS"
                // Only the first String in imageUrls is used; a field that is not a list, an empty
                // list or a list with no strings passes null to StorageUrlResolver.
                SearchResultItem(
                    id = doc.id,
                    type = SearchResultType.LISTING,
                    title = doc.getString(FIELD_TITLE).orEmpty(),
                    subtitle = doc.getString(FIELD_CATEGORY).orEmpty(),
                    imageUrl = StorageUrlResolver.resolve(
                        (doc.get(FIELD_IMAGE_URLS) as? List<*>)?.filterIsInstance<String>()?.firstOrNull(),
                    ),
                    badge = "$price $currency",
                )
            }
    }

    /**
     * Jobs carry no image. The subtitle joins the non-blank company and location with " · ":
     * company "A" and location "B" give "A · B", a blank location gives just "A", and neither
     * gives an empty subtitle.
     */
    private suspend fun searchJobs(q: String, limit: Int): List<SearchResultItem> {
        val upper = q + PREFIX_END
        return firestore.collection(COLLECTION_JOBS)
            .whereEqualTo(FIELD_STATUS, STATUS_ACTIVE)
            .whereGreaterThanOrEqualTo(FIELD_TITLE_LOWER, q)
            .whereLessThanOrEqualTo(FIELD_TITLE_LOWER, upper)
            .limit(limit.toLong())
            .get()
            .documents
            .map { doc ->
                SearchResultItem(
                    id = doc.id,
                    type = SearchResultType.JOB,
                    title = doc.getString(FIELD_TITLE).orEmpty(),
                    subtitle = listOfNotNull(
                        doc.getString(FIELD_COMPANY)?.takeIf { it.isNotBlank() },
                        doc.getString(FIELD_LOCATION)?.takeIf { it.isNotBlank() },
                    ).joinToString(" · "),
                )
            }
    }

    /**
     * Active events are matched on titleLower and shown with their location and single imageUrl.
     */
    private suspend fun searchEvents(q: String, limit: Int): List<SearchResultItem> {
        val upper = q + PREFIX_END
        return firestore.collection(COLLECTION_EVENTS)
            .whereEqualTo(FIELD_STATUS, STATUS_ACTIVE)
            .whereGreaterThanOrEqualTo(FIELD_TITLE_LOWER, q)
            .whereLessThanOrEqualTo(FIELD_TITLE_LOWER, upper)
            .limit(limit.toLong())
            .get()
            .documents
            .map { doc ->
                SearchResultItem(
                    id = doc.id,
                    type = SearchResultType.EVENT,
                    title = doc.getString(FIELD_TITLE).orEmpty(),
                    subtitle = doc.getString(FIELD_LOCATION).orEmpty(),
                    imageUrl = StorageUrlResolver.resolve(doc.getString(FIELD_IMAGE_URL)),
                )
            }
    }

    /**
     * Promotions are read from businessPromotions; they show the business name as subtitle and
     * have no image.
     */
    private suspend fun searchPromotions(q: String, limit: Int): List<SearchResultItem> {
        val upper = q + PREFIX_END
        return firestore.collection(COLLECTION_PROMOTIONS)
            .whereEqualTo(FIELD_STATUS, STATUS_ACTIVE)
            .whereGreaterThanOrEqualTo(FIELD_TITLE_LOWER, q)
            .whereLessThanOrEqualTo(FIELD_TITLE_LOWER, upper)
            .limit(limit.toLong())
            .get()
            .documents
            .map { doc ->
                SearchResultItem(
                    id = doc.id,
                    type = SearchResultType.PROMOTION,
                    title = doc.getString(FIELD_TITLE).orEmpty(),
                    subtitle = doc.getString(FIELD_BUSINESS_NAME).orEmpty(),
                )
            }
    }

    /**
     * Ads use their body text as subtitle and the single imageUrl field as image.
     */
    private suspend fun searchAds(q: String, limit: Int): List<SearchResultItem> {
        val upper = q + PREFIX_END
        return firestore.collection(COLLECTION_ADS)
            .whereEqualTo(FIELD_STATUS, STATUS_ACTIVE)
            .whereGreaterThanOrEqualTo(FIELD_TITLE_LOWER, q)
            .whereLessThanOrEqualTo(FIELD_TITLE_LOWER, upper)
            .limit(limit.toLong())
            .get()
            .documents
            .map { doc ->
                SearchResultItem(
                    id = doc.id,
                    type = SearchResultType.AD,
                    title = doc.getString(FIELD_TITLE).orEmpty(),
                    subtitle = doc.getString(FIELD_BODY).orEmpty(),
                    imageUrl = StorageUrlResolver.resolve(doc.getString(FIELD_IMAGE_URL)),
                )
            }
    }

    /**
     * Universities show their city and logoUrl. As with groups and pages, no status check applies,
     * so every matching document is eligible.
     */
    private suspend fun searchUniversities(q: String, limit: Int): List<SearchResultItem> =
        prefixQuery(COLLECTION_UNIVERSITIES, FIELD_NAME_LOWER, q, limit.toLong()).documents.map { doc ->
            SearchResultItem(
                id = doc.id,
                type = SearchResultType.UNIVERSITY,
                title = doc.getString(FIELD_NAME).orEmpty(),
                subtitle = doc.getString(FIELD_CITY).orEmpty(),
                imageUrl = StorageUrlResolver.resolve(doc.getString(FIELD_LOGO_URL)),
            )
        }

    /**
     * Shared range query for the categories without a status filter (groups, pages and
     * universities). The status-filtered categories build the same range inline because they add
     * whereEqualTo on status first.
     */
    private suspend fun prefixQuery(
        collection: String,
        lowerField: String,
        q: String,
        limit: Long,
    ): QuerySnapshot = firestore.collection(collection)
        .whereGreaterThanOrEqualTo(lowerField, q)
        .whereLessThanOrEqualTo(lowerField, q + PREFIX_END)
        .limit(limit)
        .get()

    /**
     * Turns any failure into an empty list except CancellationException, which is rethrown so that
     * cancelling the caller's coroutine stops the search instead of being treated as a failed
     * category.
     */
    private fun <T> Result<List<T>>.orEmptyList(): List<T> =
        getOrElse { e -> if (e is CancellationException) throw e else emptyList() }

    companion object {
        /**
         * Checked against the trimmed query, so a single visible character never reaches
         * Firestore.
         */
        private const val MIN_QUERY_LENGTH = 2
        /**
         * Appended to q as the inclusive upper bound of every prefix range. It has to sort after
         * any character that can follow the prefix, or longer matches would fall outside the
         * range.
         */
        private const val PREFIX_END = "\uf8ff"
        private const val COLLECTION_USERS = "users"
        private const val COLLECTION_GROUPS = "groups"
        private const val COLLECTION_PAGES = "pages"
        private const val COLLECTION_JOBS = "jobs"
        private const val COLLECTION_EVENTS = "events"
        private const val COLLECTION_MARKETPLACE = "marketplace"
        private const val COLLECTION_LISTINGS = "listings"
        private const val COLLECTION_PROMOTIONS = "businessPromotions"
        private const val COLLECTION_ADS = "ads"
        private const val COLLECTION_UNIVERSITIES = "universities"
        private const val CATALOG_DOC = "main"
        /**
         * Applied only to listings, jobs, events, promotions and ads.
         */
        private const val STATUS_ACTIVE = "active"
        private const val FIELD_DISPLAY_NAME = "displayName"
        private const val FIELD_DISPLAY_NAME_LOWER = "displayNameLower"
        private const val FIELD_NAME = "name"
        private const val FIELD_NAME_LOWER = "nameLower"
        private const val FIELD_DESCRIPTION = "description"
        private const val FIELD_CATEGORY = "category"
        private const val FIELD_PHOTO_URL = "photoUrl"
        private const val FIELD_IMAGE_URL = "imageUrl"
        private const val FIELD_IMAGE_URLS = "imageUrls"
        private const val FIELD_TITLE = "title"
        private const val FIELD_TITLE_LOWER = "titleLower"
        private const val FIELD_COMPANY = "company"
        private const val FIELD_LOCATION = "location"
        private const val FIELD_BODY = "body"
        private const val FIELD_CITY = "city"
        private const val FIELD_LOGO_URL = "logoUrl"
        private const val FIELD_BIO = "bio"
        private const val FIELD_RATING = "rating"
        private const val FIELD_VERIFICATION_STATUS = "verificationStatus"
        private const val FIELD_STATUS = "status"
        private const val FIELD_PRICE = "price"
        private const val FIELD_CURRENCY = "currency"
        private const val FIELD_BUSINESS_NAME = "businessName"
    }
}
