/*
 * Holds the reel-creation form's state: caption, chosen video, category, loading flag and status
 * or error text, with hashtags derived from the caption.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import android.net.Uri

import tj.stud.gapzan.core.common.text.HashtagUtils
import tj.stud.gapzan.feature.reels.domain.model.ReelContentCategory

data class CreateReelUiState(
    val caption: String = "",
    val videoUri: Uri? = null,
    val category: ReelContentCategory = ReelContentCategory.EDUCATION,
    val isLoading: Boolean = false,
    val statusMessage: String? = null,
    val errorMessage: String? = null,
) {
    /**
     * Hashtags are computed from the caption on every read rather than stored, so they always
     * match the current caption after copy().
     */
    val hashtags: List<String> get() = HashtagUtils.extract(caption)
}
