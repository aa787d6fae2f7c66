/*
 * Raises an author's local rating when their reel or post reaches new engagement milestones. Each
 * public entry loads the item and checks its eligibility flag. It then turns counts into milestone
 * units and credits only the difference from the units already credited. Finally it stores the new
 * unit count on the item as the baseline for the next call. All reads and writes go through local
 * DAOs.
 */
package tj.stud.gapzan.core.data.rating

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.common.science.ScienceRatingCalculator
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.local.dao.PostDao
import tj.stud.gapzan.core.data.local.dao.ReelDao
import tj.stud.gapzan.core.data.local.entity.PostEntity
import tj.stud.gapzan.core.data.local.entity.ReelEntity

@Singleton
class ScienceRatingContributor @Inject constructor(
    private val appUserDao: AppUserDao,
    private val reelDao: ReelDao,
    private val postDao: PostDao
) {
    suspend fun applyReelEngagement(reelId: String) {
        val reel = reelDao.getById(reelId) ?: return
        // Missing or ineligible items are ignored quietly, with no rating change.
        if (!reel.feedEligible) return
        applyReel(reel)
    }

    suspend fun applyPostEngagement(postId: String) {
        val post = postDao.getById(postId) ?: return
        if (!post.scienceEligible) return
        applyPost(post)
    }

    private suspend fun applyReel(reel: ReelEntity) {
        // Reels count both views and likes toward milestones, while posts count likes only.
        val nextMilestone = ScienceRatingCalculator.reelMilestoneUnits(reel.viewCount, reel.likeCount)
        val gain = ScienceRatingCalculator.ratingGain(reel.ratingMilestonesCredited, nextMilestone)
        // Zero or negative gain stops here, so neither the author nor the item is written.
        if (gain <= 0.0) return

        creditAuthor(reel.authorId, gain)
        // Runs after crediting, and still runs if the author row was missing.
        reelDao.upsert(reel.copy(ratingMilestonesCredited = nextMilestone))
    }

    private suspend fun applyPost(post: PostEntity) {
        val nextMilestone = ScienceRatingCalculator.postMilestoneUnits(post.likeCount)
        val gain = ScienceRatingCalculator.ratingGain(post.ratingMilestonesCredited, nextMilestone)
        if (gain <= 0.0) return

        creditAuthor(post.authorId, gain)
        postDao.upsert(post.copy(ratingMilestonesCredited = nextMilestone))
    }

    private suspend fun creditAuthor(authorId: String, gain: Double) {
        // An unknown author skips the credit quietly.
        val author = appUserDao.getById(authorId) ?: return
        // The sum is rounded before storing, and updatedAt is set to the current wall-clock
        // milliseconds.
        val nextRating = ScienceRatingCalculator.roundRating(author.rating + gain)
        appUserDao.update(
            author.copy(
                rating = nextRating,
                updatedAt = System.currentTimeMillis()
            )
        )
    }
}
