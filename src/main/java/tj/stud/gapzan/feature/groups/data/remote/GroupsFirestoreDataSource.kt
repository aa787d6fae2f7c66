/*
 * Reads and writes chat groups in Firestore for the signed-in user: listing their groups, public
 * discovery and name search, single lookups, and creation, joining and leaving. Each group
 * document keeps a "memberIds" array and a "memberCount" number, and a "members" subcollection
 * holds one document per user id. Create, join and leave change both places, then read the group
 * document back and map it with GroupMapper. The current user id is passed to the mapper on every
 * read.
 */
package tj.stud.gapzan.feature.groups.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.FieldValue
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.feature.groups.data.mapper.GroupMapper
import tj.stud.gapzan.feature.groups.domain.model.CreateGroupRequest
import tj.stud.gapzan.feature.groups.domain.model.Group
import tj.stud.gapzan.feature.groups.domain.model.GroupPrivacy

@Singleton
class GroupsFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext
) {
    /**
     * Re-read from AuthUserContext on every access, so each call uses whoever is signed in at that
     * moment; a null value is treated as signed out.
     */
    private val currentUserId: String? get() = authUserContext.getCurrentUserId()

    companion object {
        const val COLLECTION_USERS = "users"
        const val COLLECTION_GROUPS = "groups"
        const val SUBCOLLECTION_MEMBERS = "members"
    }

    suspend fun getMyGroups(): List<Group> {
        // With no signed-in user this returns an empty list instead of throwing.
        val uid = currentUserId ?: return emptyList()
        val snap = firestore.collection(COLLECTION_GROUPS)
            .whereArrayContains("memberIds", uid)
            .get()
        return snap.documents.map { GroupMapper.fromDocument(it, uid) }
    }

    suspend fun getDiscoverGroups(): List<Group> {
        // May be null here; discovery still runs and the mapper gets a null user id.
        val uid = currentUserId
        // Only public groups are returned, newest first by "createdAt", capped at 30.
        val snap = firestore.collection(COLLECTION_GROUPS)
            .whereEqualTo("privacy", "public")
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .limit(30L)
            .get()
        return snap.documents.map { GroupMapper.fromDocument(it, uid) }
    }

    suspend fun searchGroups(query: String): List<Group> {
        val uid = currentUserId
        // Lowercasing matches the "nameLower" field written in createGroup, so "Chess" finds a
        // group named "chess club".
        val q = query.lowercase()
        // Prefix range: every name starting with q sorts between q and q + "\uf8ff". Only public
        // groups are found, as in discovery.
        val qEnd = q + "\uf8ff"
        val snap = firestore.collection(COLLECTION_GROUPS)
            .whereEqualTo("privacy", "public")
            .whereGreaterThanOrEqualTo("nameLower", q)
            .whereLessThanOrEqualTo("nameLower", qEnd)
            .limit(20L)
            .get()
        return snap.documents.map { GroupMapper.fromDocument(it, uid) }
    }

    suspend fun getGroup(groupId: String): Group {
        val uid = currentUserId
        val doc = firestore.collection(COLLECTION_GROUPS).document(groupId).get()
        // A missing document throws; joinGroup and leaveGroup depend on this when they read the
        // group back.
        if (!doc.exists) throw IllegalStateException("Group not found")
        return GroupMapper.fromDocument(doc, uid)
    }

    data class AuthorMeta(
        val displayName: String
    )

    suspend fun fetchAuthorMeta(userId: String): AuthorMeta {
        val userDoc = firestore.collection(COLLECTION_USERS).document(userId).get()
        /**
         * If the user document has no "displayName", the name falls back to the one
         * AuthUserContext returns.
         */
        val name = userDoc.getString("displayName") ?: authUserContext.getDisplayName()
        return AuthorMeta(displayName = name)
    }

    suspend fun createGroup(request: CreateGroupRequest): Group {
        // error() throws IllegalStateException when no one is signed in.
        val uid = currentUserId ?: error("Not signed in")
        val author = fetchAuthorMeta(uid)
        val ref = firestore.collection(COLLECTION_GROUPS).document()
        val now = System.currentTimeMillis()
        // "memberIds" holds only the creator and "memberCount" starts at 1, so the list and the
        // count agree from the start.
        val data = mapOf(
            "name" to request.name.trim(),
            "nameLower" to request.name.trim().lowercase(),
            "description" to request.description.trim(),
            "photoUrl" to request.photoUrl,
            "privacy" to if (request.privacy == GroupPrivacy.PRIVATE) "private" else "public",
            "creatorId" to uid,
            "creatorDisplayName" to author.displayName,
            "memberIds" to listOf(uid),
            "memberCount" to 1,
            "createdAt" to now
        )
        ref.set(data)
        // Add creator as admin member; a failure here doesn't break creation
        runCatching {
            ref.collection(SUBCOLLECTION_MEMBERS)
                .document(uid)
                .set(
                    mapOf(
                        "userId" to uid,
                        "role" to "admin",
                        "createdAt" to now
                    )
                )
        }
        // The stored document is read back, so the returned Group reflects what was saved and not
        // the local map.
        val out = ref.get()
        return GroupMapper.fromDocument(out, uid)
    }

    suspend fun joinGroup(groupId: String): Group {
        val uid = currentUserId ?: error("Not signed in")
        val ref = firestore.collection(COLLECTION_GROUPS).document(groupId)
        firestore.runTransaction { tx ->
            val snap = tx.get(ref)
            // The count only goes up when uid is absent. With a count of 5 it stays 5 if uid is
            // already listed and becomes 6 otherwise. A missing count is read as 0.
            val alreadyMember = (snap.get("memberIds") as? List<*>)?.contains(uid) == true
            val currentCount = snap.getLong("memberCount")?.toInt() ?: 0
            tx.update(ref, mapOf(
                "memberIds" to FieldValue.arrayUnion(uid),
                "memberCount" to if (alreadyMember) currentCount else currentCount + 1
            ))
            // set writes the member record for uid with role "member", whether or not one already
            // exists.
            tx.set(
                ref.collection(SUBCOLLECTION_MEMBERS).document(uid),
                mapOf("userId" to uid, "role" to "member", "createdAt" to System.currentTimeMillis())
            )
        }
        // This read runs after the transaction, outside it.
        return getGroup(groupId)
    }

    suspend fun leaveGroup(groupId: String): Group {
        val uid = currentUserId ?: error("Not signed in")
        val ref = firestore.collection(COLLECTION_GROUPS).document(groupId)
        firestore.runTransaction { tx ->
            val snap = tx.get(ref)
            val isMember = (snap.get("memberIds") as? List<*>)?.contains(uid) == true
            val currentCount = snap.getLong("memberCount")?.toInt() ?: 0
            tx.update(ref, mapOf(
                "memberIds" to FieldValue.arrayRemove(uid),
                "memberCount" to if (isMember) maxOf(0, currentCount - 1) else currentCount
            ))
            // The member record for uid is deleted whether or not uid was listed in "memberIds".
            tx.delete(ref.collection(SUBCOLLECTION_MEMBERS).document(uid))
        }
        return getGroup(groupId)
    }
}
