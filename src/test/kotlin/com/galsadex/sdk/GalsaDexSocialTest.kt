/*
 * Exercises the social and admin parts of the client on the test backend: interests and matching,
 * follows, admin user management, app registration and content moderation. The client acts as
 * whoever signed up or signed in last, and several steps depend on that change of identity.
 * Profile fields are checked by reading the user's public/users document, which shows that the
 * server copies these values into it.
 */
package com.galsadex.sdk

import com.galsadex.sdk.models.SdkContentModerationResolveRequest
import com.galsadex.sdk.models.SdkContentModerationSubmitRequest
import com.galsadex.sdk.models.SdkUpdateInterestsRequest
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.PASSWORD
import tj.stud.gapzan.testing.TestBackend.expectError
import tj.stud.gapzan.testing.TestBackend.signInAdmin
import tj.stud.gapzan.testing.TestBackend.signUp

class GalsaDexSocialTest {
    private val galsaDex = TestBackend.galsaDex()

    /**
     * Reads one field of a user's profile document as text; it is null when the field or its value
     * is absent.
     */
    private suspend fun profileField(uid: String, key: String) =
        galsaDex.firestore.get("public/users/$uid").fields[key]?.jsonPrimitive?.content

    @Test
    fun `interests - update, stats, users by interest, partner`() = runBlocking {
        val hobby = "Chess${UUID.randomUUID().toString().take(8)}"
        val slug = "custom-${hobby.lowercase()}"
        // The first user sets two standard interests, a custom hobby and a city; the next sign-up
        // switches the client over to a second user.
        val first = galsaDex.signUp("chess").user
        galsaDex.interests.updateMyInterests(SdkUpdateInterestsRequest(listOf("ai", "music"), listOf(hobby), "Dushanbe", "TJ"))
        galsaDex.signUp("chess")
        // The second user sends no city or country, and the answer shows the city as an empty
        // string.
        val mine = galsaDex.interests.updateMyInterests(SdkUpdateInterestsRequest(listOf("ai"), listOf(hobby)))
        assertEquals(listOf("ai"), mine.interests)
        assertEquals("", mine.city)

        val stats = galsaDex.interests.stats().interests
        assertTrue(stats.any { it.slug == "ai" && it.totalCount >= 2 })
        // The random suffix makes the hobby unique to this run, so exactly these two users hold
        // its slug, which is custom- followed by the name in lower case.
        assertEquals(2, stats.single { it.slug == slug }.totalCount)
        val page = galsaDex.interests.usersByInterest(slug)
        // The list leaves out the caller, so only the first user appears.
        assertEquals(listOf(first.id), page.users.map { it.userId })
        assertEquals(listOf("ai", slug), page.users[0].sharedInterests)
        // The match percent is compared against an exact value for this pair of users.
        assertEquals(66, page.users[0].matchPercent)
        assertEquals("Dushanbe", profileField(first.id, "city"))
        assertNotNull(galsaDex.interests.findPartner().user)
    }

    @Test
    fun `follow - follow, status, followers, following, unfollow`() = runBlocking {
        val followed = galsaDex.signUp("star").user
        val fan = galsaDex.signUp("fan").user
        // The client acts as fan, the last to sign up. The counts in the answer are the followed
        // user's (1 follower, 0 following), while isFollowing is from fan's side.
        val status = galsaDex.follow.follow(followed.id)
        assertEquals(Triple(true, 1, 0), Triple(status.isFollowing, status.followerCount, status.followingCount))
        assertEquals(listOf(fan.id), galsaDex.follow.followers(followed.id).users.map { it.userId })
        assertEquals(listOf(followed.id), galsaDex.follow.following(fan.id).users.map { it.userId })
        // The follower count is also written into the followed user's profile document, where it
        // reads back as text.
        assertEquals("1", profileField(followed.id, "followerCount"))

        val after = galsaDex.follow.unfollow(followed.id)
        assertEquals(Triple(false, 0, 0), Triple(after.isFollowing, after.followerCount, after.followingCount))
        // fan is the current user, so this is an attempt to follow oneself, refused with 400.
        assertEquals(400, expectError { galsaDex.follow.follow(fan.id) }.code)
    }

    @Test
    fun `admin - dashboard, users, role, block and unblock`() = runBlocking {
        val user = galsaDex.signUp("member").user
        // A plain member gets 403 until the admin signs in.
        assertEquals(403, expectError { galsaDex.admin.getDashboard() }.code)
        galsaDex.signInAdmin()
        val dashboard = galsaDex.admin.getDashboard()
        // Greater-or-equal, since the shared backend also holds users from other tests.
        assertTrue(dashboard.users.totalAuthUsers >= 2 && dashboard.users.admins >= 1)
        assertTrue(galsaDex.admin.getUsers().users.any { it.id == user.id })

        assertEquals("moderator", galsaDex.admin.updateUserRole(user.id, "moderator").platformRole)
        assertEquals("moderator", profileField(user.id, "platformRole"))
        assertEquals("blocked", galsaDex.admin.blockUser(user.id, "spam").accountStatus)
        // A blocked account's sign-in is refused with 403.
        assertEquals(403, expectError { galsaDex.auth.signInWithEmail(user.email, PASSWORD) }.code)
        galsaDex.signInAdmin()
        assertEquals("active", galsaDex.admin.unblockUser(user.id).accountStatus)
        // The moderator role set before the block is still there after block and unblock.
        assertEquals("moderator", galsaDex.auth.signInWithEmail(user.email, PASSWORD).user.platformRole)
    }

    @Test
    fun `apps - register an Android app, project, list and get`() = runBlocking {
        galsaDex.signUp("developer")
        val registered = galsaDex.apps.registerAndroid("GapZan", "tj.stud.gapzan")
        assertEquals(listOf("android", "gapzan", "tj.stud.gapzan"), listOf(registered.platform, registered.projectId, registered.packageName))
        // The equality checks below rely on get, list and getProject all returning the same record
        // that registration gave.
        assertEquals(registered, galsaDex.apps.get(registered.appId))
        assertTrue(galsaDex.apps.list().contains(registered))
        assertTrue(galsaDex.apps.getProject().apps.contains(registered))
    }

    @Test
    fun `content moderation - approved, sent to review and resolved, rejected`() = runBlocking {
        galsaDex.signUp("author")
        // Each post gets a random id so its moderation job does not mix with earlier runs.
        fun post(text: String) = SdkContentModerationSubmitRequest("POST", "post-${UUID.randomUUID()}", description = text)
        val clean = galsaDex.contentModeration.submit(post("A sunny day in Dushanbe"))
        // Only the outcome for each text is checked: auto-approved, held for review, or rejected
        // straight away.
        assertEquals("AUTO_APPROVE", galsaDex.contentModeration.getJob(clean.jobId).decision)
        val review = galsaDex.contentModeration.submit(post("Best casino in town"))
        assertEquals("PENDING_REVIEW", galsaDex.contentModeration.getJob(review.jobId).status)
        assertEquals("REJECTED", galsaDex.contentModeration.submit(post("spam and scam")).status)
        // The author cannot resolve their own review job; this takes the admin session below.
        assertEquals(403, expectError { galsaDex.contentModeration.resolve(review.jobId, SdkContentModerationResolveRequest(true)) }.code)

        galsaDex.signInAdmin()
        val resolved = galsaDex.contentModeration.resolve(review.jobId, SdkContentModerationResolveRequest(true))
        assertEquals("APPROVED", resolved.status)
        // Resolving also records when the job was completed.
        assertNotNull(resolved.completedAt)
    }
}
