/*
 * Holds one page of reels, the id of the last document, and whether more follow.
 */
package tj.stud.gapzan.feature.reels.domain.model

data class ReelsPage(
    val reels: List<Reel>,
    val lastDocumentId: String?,
    val hasMore: Boolean
)
