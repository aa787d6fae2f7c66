/*
 * Declares the Room queries for reels and their like and comment rows. Writes follow the same
 * pattern: upsert for a reel and REPLACE inserts for likes and comments. Feed selection reads
 * every eligible reel in one call without a limit, already ranked. Comment counts come either for
 * one reel or for all reels at once as ReelCommentCountRow rows.
 */
package tj.stud.gapzan.core.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import tj.stud.gapzan.core.data.local.entity.ReelCommentEntity
import tj.stud.gapzan.core.data.local.entity.ReelEntity
import tj.stud.gapzan.core.data.local.entity.ReelLikeEntity

@Dao
interface ReelDao {
    @Upsert
    suspend fun upsert(reel: ReelEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLike(like: ReelLikeEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertComment(comment: ReelCommentEntity)

    @Query("SELECT * FROM reels WHERE id = :reelId LIMIT 1")
    suspend fun getById(reelId: String): ReelEntity?

    @Query("SELECT * FROM reels ORDER BY createdAt DESC LIMIT :limit")
    suspend fun getLatest(limit: Int): List<ReelEntity>

    /**
     * SQLite stores the flag as an integer, hence `= 1`. With no LIMIT, every eligible reel is
     * loaded. Reels with the same impactScore are ordered newest first.
     */
    @Query("SELECT * FROM reels WHERE feedEligible = 1 ORDER BY impactScore DESC, createdAt DESC")
    suspend fun getAllFeedEligible(): List<ReelEntity>

    @Query("SELECT COUNT(*) FROM reel_comments WHERE reelId = :reelId")
    suspend fun getCommentCount(reelId: String): Int

    /**
     * Reels with no comments produce no row, so a missing reelId means zero. The alias `cnt` must
     * match the field name in ReelCommentCountRow for Room to map it.
     */
    @Query("SELECT reelId, COUNT(*) as cnt FROM reel_comments GROUP BY reelId")
    suspend fun getCommentCountsByReel(): List<ReelCommentCountRow>

    @Query("SELECT EXISTS(SELECT 1 FROM reel_likes WHERE reelId = :reelId AND userId = :userId)")
    suspend fun isLiked(reelId: String, userId: String): Boolean

    @Query("SELECT reelId FROM reel_likes WHERE userId = :userId AND reelId IN (:reelIds)")
    suspend fun likedReelIds(userId: String, reelIds: List<String>): List<String>

    @Query("SELECT * FROM reel_comments WHERE reelId = :reelId ORDER BY createdAt ASC")
    suspend fun getComments(reelId: String): List<ReelCommentEntity>

    @Query("DELETE FROM reel_likes WHERE reelId = :reelId AND userId = :userId")
    suspend fun deleteLike(reelId: String, userId: String)
}

