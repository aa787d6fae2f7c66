package tj.stud.gapzan.core.data.local.dao

/** Row of [ReelDao.getCommentCountsByReel]: one reel and its comment count. */
data class ReelCommentCountRow(
    val reelId: String,
    val cnt: Int,
)
