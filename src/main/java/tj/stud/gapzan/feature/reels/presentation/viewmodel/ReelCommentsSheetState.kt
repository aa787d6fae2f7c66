/*
 * State for one reel's comment sheet, which starts as an empty list marked as loading.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import tj.stud.gapzan.feature.reels.domain.model.ReelComment

data class ReelCommentsSheetState(
    val reelId: String,
    val comments: List<ReelComment> = emptyList(),
    val isLoading: Boolean = true
)
