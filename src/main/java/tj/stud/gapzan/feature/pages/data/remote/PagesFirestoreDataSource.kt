/*
 * Reads and writes pages in Firestore and tracks who follows them. Every read maps each document
 * through PageMapper along with the current user id. When signed out, discover, search and
 * single-page reads pass a null id, while the owned and followed lists return empty. Followers are
 * kept twice: as a followerIds array plus a followerCount on the page document, and as one
 * document per follower in a subcollection. Create, follow and unfollow update both, and follow
 * and unfollow return the page reread through getPage.
 */
package tj.stud.gapzan.feature.pages.data.remote

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.FieldValue
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.feature.pages.data.mapper.PageMapper
import tj.stud.gapzan.feature.pages.domain.model.CreatePageRequest
import tj.stud.gapzan.feature.pages.domain.model.Page

/**
 * Firestore-backed pages & follows.
 *
 * Collections:
 *   pages/{pageId}  + subcollection pages/{pageId}/followers/{uid}
 *   users/{uid}  (for owner meta)
 */
@Singleton
class PagesFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
) {
    /**
     * Read fresh on every access, so each call uses whoever is signed in at that moment.
     */
    private val currentUserId: String?
        get() = authUserContext.currentUserId

    suspend fun getMyPages(): List<Page> {
        val uid = currentUserId ?: return emptyList()
        return firestore.collection(COLLECTION_PAGES)
            .whereEqualTo("ownerId", uid)
            .get()
            .documents
            .map { PageMapper.fromDocument(it, uid) }
    }

    suspend fun getFollowingPages(): List<Page> {
        val uid = currentUserId ?: return emptyList()
        return firestore.collection(COLLECTION_PAGES)
            .whereArrayContains("followerIds", uid)
            .get()
            .documents
            .map { PageMapper.fromDocument(it, uid) }
    }

    suspend fun getDiscoverPages(): List<Page> {
        val uid = currentUserId
        return firestore.collection(COLLECTION_PAGES)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .limit(30)
            .get()
            .documents
            .map { PageMapper.fromDocument(it, uid) }
    }

    suspend fun searchPages(query: String): List<Page> {
        val uid = currentUserId
        val q = query.lowercase()
        return firestore.collection(COLLECTION_PAGES)
            .whereGreaterThanOrEqualTo("nameLower", q)
            .whereLessThanOrEqualTo("nameLower", q + "\uf8ff")
            .limit(20)
            .get()
            .documents
            .map { PageMapper.fromDocument(it, uid) }
    }

    suspend fun getPage(pageId: String): Page {
        val uid = currentUserId
        val doc = firestore.collection(COLLECTION_PAGES).document(pageId).get()
        // Throws IllegalStateException for a missing page, and follow and unfollow pass this on
        // from their reread.
        check(doc.exists) { "Page not found" }
        return PageMapper.fromDocument(doc, uid)
    }

    suspend fun createPage(request: CreatePageRequest): Page {
        // Fails with IllegalStateException before any read or write when no user is signed in.
        val uid = currentUserId ?: error("Not signed in")
        val ownerName = fetchOwnerMeta(uid)
        // An argument-free document() call gives a reference with a new generated id, which the
        // set below fills.
        val ref = firestore.collection(COLLECTION_PAGES).document()
        val now = System.currentTimeMillis()
        // The owner starts as the only follower, so followerIds is [uid] and followerCount is 1,
        // matching the subcollection document written next. The two writes are separate rather
        // than atomic.
        ref.set(
            mapOf(
                "name" to request.name.trim(),
                "nameLower" to request.name.trim().lowercase(),
                "description" to request.description.trim(),
                "category" to request.category.trim(),
                "photoUrl" to request.photoUrl,
                "ownerId" to uid,
                "ownerDisplayName" to ownerName,
                "followerIds" to listOf(uid),
                "followerCount" to 1,
                "createdAt" to now,
            ),
        )
        ref.collection(SUBCOLLECTION_FOLLOWERS).document(uid).set(
            mapOf(
                "userId" to uid,
                "createdAt" to now,
            ),
        )
        // Reads the stored document back, so the result reflects what was saved.
        return PageMapper.fromDocument(ref.get(), uid)
    }

    suspend fun followPage(pageId: String): Page {
        val uid = currentUserId ?: error("Not signed in")
        val ref = firestore.collection(COLLECTION_PAGES).document(pageId)
        firestore.runTransaction { tx ->
            val snap = tx.get(ref)
            // arrayUnion adds no duplicate, so the count grows only when uid was absent. For
            // example, a count of 5 with uid already listed stays 5.
            val alreadyFollowing = (snap.get("followerIds") as? List<*>)?.contains(uid) == true
            val count = (snap.getLong("followerCount") ?: 0L).toInt()
            tx.update(
                ref,
                mapOf(
                    "followerIds" to FieldValue.arrayUnion(uid),
                    "followerCount" to (if (alreadyFollowing) count else count + 1),
                ),
            )
            // Overwrites any earlier follower document, so a repeat follow refreshes its
            // createdAt.
            tx.set(
                ref.collection(SUBCOLLECTION_FOLLOWERS).document(uid),
                mapOf(
                    "userId" to uid,
                    "createdAt" to System.currentTimeMillis(),
                ),
            )
        }
        return getPage(pageId)
    }

    suspend fun unfollowPage(pageId: String): Page {
        val uid = currentUserId ?: error("Not signed in")
        val ref = firestore.collection(COLLECTION_PAGES).document(pageId)
        firestore.runTransaction { tx ->
            val snap = tx.get(ref)
            val isFollowing = (snap.get("followerIds") as? List<*>)?.contains(uid) == true
            val count = (snap.getLong("followerCount") ?: 0L).toInt()
            // maxOf keeps the count at zero or above: a count of 0 with uid still listed stays 0
            // rather than becoming -1.
            tx.update(
                ref,
                mapOf(
                    "followerIds" to FieldValue.arrayRemove(uid),
                    "followerCount" to (if (isFollowing) maxOf(0, count - 1) else count),
                ),
            )
            tx.delete(ref.collection(SUBCOLLECTION_FOLLOWERS).document(uid))
        }
        // This reread runs after the transaction, outside it.
        return getPage(pageId)
    }

    /**
     * Falls back to the signed-in user's display name from authUserContext when the user document
     * has no displayName string, including when that document does not exist.
     */
    suspend fun fetchOwnerMeta(userId: String): String {
        val doc = firestore.collection(COLLECTION_USERS).document(userId).get()
        return doc.getString("displayName") ?: authUserContext.getDisplayName()
    }

    companion object {
        const val COLLECTION_PAGES = "pages"
        const val COLLECTION_USERS = "users"
        const val SUBCOLLECTION_FOLLOWERS = "followers"
    }
}
