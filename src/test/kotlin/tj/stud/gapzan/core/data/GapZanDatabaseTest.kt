/*
 * Runs the DAOs against the database that GapZanDatabaseModule provides, inside Robolectric. Each
 * test instance builds its own database object and closes it in @After. The tests cover feed post
 * paging and likes, per-reel comment counts, and notification order and replacement. Each test
 * writes rows through a DAO and then reads them back through the same DAO.
 */
package tj.stud.gapzan.core.data

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule
import tj.stud.gapzan.core.data.local.GapZanDatabaseBootstrap
import tj.stud.gapzan.core.data.local.entity.NotificationEntity
import tj.stud.gapzan.core.data.local.entity.PostEntity
import tj.stud.gapzan.core.data.local.entity.PostLikeEntity
import tj.stud.gapzan.core.data.local.entity.ReelCommentEntity

/**
 * The plain Application class is used, so the app's own start-up code doesn't run and only this
 * test's database object is in play.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GapZanDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = GapZanDatabaseModule.provideGapZanDatabase(context)

    @After
    fun close() = db.close()

    @Test
    fun feedPostsPageNewestFirstAndLikesComeAndGo() = runBlocking {
        GapZanDatabaseBootstrap(context, db).initialize()
        val posts = GapZanDatabaseModule.providePostDao(db)
        listOf("p1" to 100L, "p2" to 200L, "p3" to 300L).forEach { (id, at) ->
            posts.upsert(PostEntity(id, "u1", "Ann", null, "text $id", null, 0, 0, "", createdAt = at))
        }
        // Newest first by createdAt: p3 at 300 and p2 at 200, limited to 2.
        assertEquals(listOf("p3", "p2"), posts.getLatest(2).map { it.id })
        // After the cursor p2, only the older p1 is left.
        assertEquals(listOf("p1"), posts.getAfterCursor("p2", 10).map { it.id })

        posts.insertLike(PostLikeEntity("p1", "u2", 1))
        assertTrue(posts.isLiked("p1", "u2"))
        // Only the ids in the list that the user has liked are returned, so p2 is left out.
        assertEquals(listOf("p1"), posts.likedPostIds("u2", listOf("p1", "p2")))
        posts.deleteLike("p1", "u2")
        assertFalse(posts.isLiked("p1", "u2"))

        posts.deleteById("p3")
        assertNull(posts.getById("p3"))
    }

    @Test
    fun reelCommentsAreCountedPerReel() = runBlocking {
        val reels = GapZanDatabaseModule.provideReelDao(db)
        listOf("c1" to "r1", "c2" to "r1", "c3" to "r2").forEach { (id, reel) ->
            reels.insertComment(ReelCommentEntity(id, reel, "u1", "Ann", null, "hi", 1))
        }
        assertEquals(2, reels.getCommentCount("r1"))
        // Grouped counts come back with the field names reelId and cnt: r1 has two comments and r2
        // has one.
        assertEquals(mapOf("r1" to 2, "r2" to 1), reels.getCommentCountsByReel().associate { it.reelId to it.cnt })
    }

    @Test
    fun notificationsComeNewestFirstAndReinsertingReplacesTheRow() = runBlocking {
        val notifications = GapZanDatabaseModule.provideNotificationDao(db)
        notifications.insert(NotificationEntity("n1", "u1", "A", "a", "message", "c1", false, 100))
        notifications.insert(NotificationEntity("n2", "u1", "B", "b", "call", null, false, 200))
        notifications.insert(NotificationEntity("n3", "u2", "C", "c", "message", null, false, 300))

        // Only u1's rows, newest first: n2 at 200, then n1 at 100. n3 belongs to u2.
        val mine = notifications.getForUser("u1", 10)
        assertEquals(listOf("n2", "n1"), mine.map { it.id })
        // Inserting a row with the id of an existing row replaces that row instead of adding a
        // second one, so n1 comes back read.
        notifications.insert(mine.last().copy(read = true))
        assertEquals(listOf(false, true), notifications.getForUser("u1", 10).map { it.read })
        // A limit of 1 keeps only the newest row.
        assertEquals(listOf("n2"), notifications.getForUser("u1", 1).map { it.id })
    }
}
