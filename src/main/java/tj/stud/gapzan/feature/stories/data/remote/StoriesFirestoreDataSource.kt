/*
 * Reads and writes stories in Firestore. Story documents live in "stories", each with a "views"
 * subcollection keyed by viewer id, and author names come from "users". The list methods drop
 * expired or hidden documents, check which remaining stories the signed-in user has viewed, map
 * them through StoryMapper and sort them oldest first. getActiveStoryRings groups the result of
 * getActiveStories by author. createStory stamps server-clock times and a 24-hour expiry, and
 * markStoryViewed writes the view marker that those reads look for.
 */
package tj.stud.gapzan.feature.stories.data.remote

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.stories.data.mapper.StoryMapper
import tj.stud.gapzan.feature.stories.domain.model.CreateStoryRequest
import tj.stud.gapzan.feature.stories.domain.model.Story
import tj.stud.gapzan.feature.stories.domain.model.StoryMediaType
import tj.stud.gapzan.feature.stories.domain.model.StoryUserRing

@Singleton
class StoriesFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
) {

    /**
     * Author name and photo, copied into each story document when it is created.
     */
    data class AuthorMeta(val displayName: String, val photoUrl: String?)

    private val currentUserId: String?
        get() = authUserContext.currentUserId

    /**
     * A missing displayName falls back to the auth context's display name, and a missing photoUrl
     * stays null.
     */
    suspend fun fetchAuthorMeta(userId: String): AuthorMeta {
        val doc = firestore.collection(COLLECTION_USERS).document(userId).get()
        return AuthorMeta(
            displayName = doc.getString("displayName") ?: authUserContext.getDisplayName(),
            photoUrl = doc.getString("photoUrl"),
        )
    }

    suspend fun getActiveStories(): List<Story> {
        val now = ServerClock.now()
        val snapshot = firestore.collection(COLLECTION_STORIES)
            .whereGreaterThan("expiresAt", now)
            .get()
        // Documents with no "visible" field count as visible.
        val visibleDocs = snapshot.documents.filter { it.getBoolean("visible") ?: true }
        val uid = currentUserId
        // When no one is signed in the set is empty, so every story maps as not viewed.
        val viewedIds = if (uid == null) {
            emptySet()
        } else {
            fetchViewedStoryIds(uid, visibleDocs.map { it.id })
        }
        return visibleDocs
            .map { StoryMapper.fromDocument(it, viewedIds) }
            .sortedBy { it.createdAt }
    }

    /**
     * Builds one ring per author, taking the name, photo and preview from that author's newest
     * story. Rings are ordered with the current user first, then authors with any unseen story,
     * then by display name. For example, rings for "Bo" (all seen), "Al" (all seen) and "Cy" (one
     * unseen) come out as Cy, Al, Bo.
     */
    suspend fun getActiveStoryRings(): List<StoryUserRing> {
        val uid = currentUserId
        return getActiveStories()
            .groupBy { it.userId }
            .mapNotNull { (userId, userStories) ->
                val latest = userStories.maxByOrNull { it.createdAt } ?: return@mapNotNull null
                StoryUserRing(
                    userId = userId,
                    displayName = latest.authorDisplayName,
                    photoUrl = latest.authorPhotoUrl,
                    previewMediaUrl = latest.mediaUrl,
                    hasUnseen = userStories.any { !it.isViewedByMe },
                    isCurrentUser = userId == uid,
                )
            }
            .sortedWith(
                compareByDescending<StoryUserRing> { it.isCurrentUser }
                    .thenByDescending { it.hasUnseen }
                    .thenBy { it.displayName },
            )
    }

    suspend fun getStoriesForUser(userId: String): List<Story> {
        val now = ServerClock.now()
        val snapshot = firestore.collection(COLLECTION_STORIES)
            .whereEqualTo("userId", userId)
            .get()
        // The query filters only by userId, so expiry is checked here. A missing expiresAt reads
        // as 0 and drops the story.
        val activeDocs = snapshot.documents.filter { doc ->
            val expiresAt = doc.getLong("expiresAt") ?: 0L
            val visible = doc.getBoolean("visible") ?: true
            expiresAt > now && visible
        }
        val uid = currentUserId
        val viewedIds = if (uid == null) {
            emptySet()
        } else {
            fetchViewedStoryIds(uid, activeDocs.map { it.id })
        }
        return activeDocs
            .map { StoryMapper.fromDocument(it, viewedIds) }
            .sortedBy { it.createdAt }
    }

    /**
     * Makes one read per story, in sequence, so 10 stories cost 10 reads. A story counts as viewed
     * when views/{viewerId} exists.
     */
    private suspend fun fetchViewedStoryIds(viewerId: String, storyIds: List<String>): Set<String> {
        if (storyIds.isEmpty()) return emptySet()
        val viewed = mutableSetOf<String>()
        storyIds.forEach { storyId ->
            val viewDoc = firestore.collection(COLLECTION_STORIES).document(storyId)
                .collection(SUBCOLLECTION_VIEWS).document(viewerId)
                .get()
            if (viewDoc.exists) viewed.add(storyId)
        }
        return viewed
    }

    suspend fun createStory(request: CreateStoryRequest): Story {
        // Creating a story requires a signed-in user.
        val uid = currentUserId ?: throw IllegalStateException("Not signed in")
        val author = fetchAuthorMeta(uid)
        val now = ServerClock.now()
        val mediaTypeStr = when (request.mediaType) {
            StoryMediaType.IMAGE -> "image"
            StoryMediaType.VIDEO -> "video"
        }
        // A given contentId becomes the document id, so set replaces any document already stored
        // there. Without a contentId, Firestore generates the id.
        val storyRef = request.contentId
            ?.let { firestore.collection(COLLECTION_STORIES).document(it) }
            ?: firestore.collection(COLLECTION_STORIES).document()
        storyRef.set(
            buildMap<String, Any?> {
                put("userId", uid)
                put("authorDisplayName", author.displayName)
                put("authorPhotoUrl", author.photoUrl)
                put("mediaUrl", request.mediaUrl)
                put("mediaType", mediaTypeStr)
                put("caption", request.caption.trim())
                // Hashtags are stored as a single string, so ["a","b"] becomes "a,b".
                put("hashtags", request.hashtags.joinToString(","))
                put("createdAt", now)
                // With now = 1000, expiresAt = 1000 + 86400000 = 86401000.
                put("expiresAt", now + STORY_TTL_MS)
                put("visible", request.visible)
                // The key is left out entirely when there is no status.
                request.moderationStatus?.let { put("moderationStatus", it) }
            },
        )
        // Re-reads the document so the returned Story reflects what was stored. The empty viewed
        // set makes the new story map as not viewed.
        val doc = storyRef.get()
        return StoryMapper.fromDocument(doc, emptySet())
    }

    suspend fun markStoryViewed(storyId: String) {
        val uid = currentUserId ?: return
        val viewRef = firestore.collection(COLLECTION_STORIES)
            .document(storyId)
            .collection(SUBCOLLECTION_VIEWS)
            .document(uid)
        // Returning early keeps the first view's createdAt, which another set would overwrite.
        if (viewRef.get().exists) return
        viewRef.set(
            mapOf(
                "viewerId" to uid,
                "createdAt" to ServerClock.now(),
            ),
        )
    }

    companion object {
        const val COLLECTION_STORIES = "stories"
        const val COLLECTION_USERS = "users"
        const val SUBCOLLECTION_VIEWS = "views"
        /**
         * 24 hours in milliseconds, which is 86400000.
         */
        const val STORY_TTL_MS = 24L * 60L * 60L * 1000L
    }
}
