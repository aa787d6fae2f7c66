/*
 * Reads and creates documents in the ads collection and maps each snapshot through AdMapper
 * together with the current user id, which sets isMine. That id is read from AuthUserContext on
 * every access, so results follow whoever is signed in at call time. Creating an ad writes the
 * document first and then reads it back to build the returned model.
 */
package tj.stud.gapzan.feature.advertising.data.remote

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.CollectionReference
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.feature.advertising.data.mapper.AdMapper
import tj.stud.gapzan.feature.advertising.domain.model.Ad
import tj.stud.gapzan.feature.advertising.domain.model.CreateAdRequest

@Singleton
class AdsFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext
) {

    private val uid: String? get() = authUserContext.getCurrentUserId()

    private val col: CollectionReference get() = firestore.collection("ads")

    // Falls back to the signed-in user's display name when the profile has none.
    private suspend fun advertiserName(uid: String): String {
        return (firestore.collection("users").document(uid).get().getString("displayName") ?: authUserContext.getDisplayName())
    }

    /**
     * Returns only active ads, newest createdAt first, capped at 40 documents.
     */
    suspend fun getActiveAds(): List<Ad> {
        val snap = col
            .whereEqualTo(AdMapper.FIELD_STATUS, AdMapper.STATUS_ACTIVE)
            .orderBy(AdMapper.FIELD_CREATED_AT, Query.Direction.DESCENDING)
            .limit(40L)
            .get()
        return snap.documents.map { doc -> AdMapper.fromDocument(doc, uid) }
    }

    suspend fun getMyAds(): List<Ad> {
        // A signed-out caller gets an empty list instead of an error.
        val me = uid ?: return emptyList()
        val snap = col
            .whereEqualTo(AdMapper.FIELD_ADVERTISER_ID, me)
            .orderBy(AdMapper.FIELD_CREATED_AT, Query.Direction.DESCENDING)
            .get()
        return snap.documents.map { doc -> AdMapper.fromDocument(doc, uid) }
    }

    suspend fun getAd(adId: String): Ad {
        val doc = col.document(adId).get()
        // A missing document throws IllegalStateException rather than mapping to an ad with empty
        // fields.
        check(doc.exists) { "Ad not found" }
        return AdMapper.fromDocument(doc, uid)
    }

    suspend fun createAd(request: CreateAdRequest): Ad {
        val me = uid ?: error("Not signed in")
        val ref = col.document()
        val now = System.currentTimeMillis()
        // Text fields are trimmed before saving. titleLower stores the trimmed title in lower
        // case. createdAt is the device clock in milliseconds.
        val payload = hashMapOf<String, Any>(
            AdMapper.FIELD_TITLE to request.title.trim(),
            AdMapper.FIELD_TITLE_LOWER to request.title.trim().lowercase(),
            AdMapper.FIELD_BODY to request.body.trim(),
            AdMapper.FIELD_LINK_URL to request.linkUrl.trim(),
            AdMapper.FIELD_PLACEMENT to request.placement,
            AdMapper.FIELD_ADVERTISER_ID to me,
            AdMapper.FIELD_ADVERTISER_NAME to advertiserName(me),
            AdMapper.FIELD_CREATED_AT to now,
            AdMapper.FIELD_STATUS to AdMapper.STATUS_ACTIVE
        )
        // The image key is left out when there is no image, and the mapper then reads it back as
        // null.
        request.imageUrl?.let { payload[AdMapper.FIELD_IMAGE_URL] = it }
        ref.set(payload)
        // The returned Ad is built from a fresh read of the stored document, not from the local
        // payload.
        return AdMapper.fromDocument(ref.get(), uid)
    }
}
