/*
 * Reads and writes business promotion documents in one Firestore collection on behalf of whoever
 * is signed in, turning every fetched document into a BusinessPromotion through PromotionMapper
 * together with the current user id. Discovery, the user's own list and title search return lists,
 * while getById and create return a single promotion and throw on a missing document or a
 * signed-out user.
 */
package tj.stud.gapzan.feature.businesspromotion.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.feature.businesspromotion.data.mapper.PromotionMapper
import tj.stud.gapzan.feature.businesspromotion.domain.model.BusinessPromotion
import tj.stud.gapzan.feature.businesspromotion.domain.model.CreateBusinessPromotionRequest

@Singleton
class PromotionFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
) {
    /**
     * Re-read from the auth context on every access, so each query uses whoever is signed in at
     * call time; null when signed out.
     */
    private val uid: String? get() = authUserContext.currentUserId
    private val col get() = firestore.collection(COLLECTION)

    // Display name from the user's profile document, falling back to the auth display name.
    private suspend fun ownerName(id: String): String =
        firestore.collection("users").document(id).get().getString("displayName")
            ?: authUserContext.getDisplayName()

    suspend fun getDiscover(): List<BusinessPromotion> {
        val snap = col.whereEqualTo("status", "active")
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .limit(40)
            .get()
        return snap.documents.map { PromotionMapper.fromDocument(it, uid) }
    }

    suspend fun getMine(): List<BusinessPromotion> {
        // A signed-out caller gets an empty list instead of an error.
        val u = uid ?: return emptyList()
        val snap = col.whereEqualTo("ownerId", u)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .get()
        return snap.documents.map { PromotionMapper.fromDocument(it, uid) }
    }

    suspend fun search(query: String): List<BusinessPromotion> {
        val p = query.lowercase().trim()
        // Trimming happens after lowercasing, so "  Ca " becomes "ca" and is searched, while " a"
        // becomes "a" and returns empty without querying Firestore.
        if (p.length < 2) return emptyList()
        // Prefix match on the lowercased title.
        val snap = col.whereEqualTo("status", "active")
            .whereGreaterThanOrEqualTo("titleLower", p)
            .whereLessThanOrEqualTo("titleLower", p + "\uf8ff")
            .limit(20)
            .get()
        return snap.documents.map { PromotionMapper.fromDocument(it, uid) }
    }

    suspend fun getById(id: String): BusinessPromotion {
        val doc = col.document(id).get()
        // error throws IllegalStateException, so callers must catch it for missing ids.
        if (!doc.exists) error("Not found")
        return PromotionMapper.fromDocument(doc, uid)
    }

    suspend fun create(request: CreateBusinessPromotionRequest): BusinessPromotion {
        val u = uid ?: error("Not signed in")
        // A reference with no path gets a generated id, so each create makes a new document.
        val doc = col.document()
        val now = System.currentTimeMillis()
        val ownerName = this.ownerName(u)
        val payload = buildMap<String, Any> {
            put("title", request.title.trim())
            // Stored alongside title so search can range-match a lowercased prefix; both come from
            // the same trimmed text.
            put("titleLower", request.title.trim().lowercase())
            put("description", request.description.trim())
            put("businessName", request.businessName.trim())
            put("budget", request.budget)
            put("currency", request.currency)
            put("category", request.category.trim())
            put("ownerId", u)
            put("ownerName", ownerName)
            put("createdAt", now)
            put("status", "active")
        }
        doc.set(payload)
        // Reading the document back after set means the returned model comes from the stored
        // fields.
        return PromotionMapper.fromDocument(doc.get(), uid)
    }

    companion object {
        private const val COLLECTION = "businessPromotions"
    }
}
