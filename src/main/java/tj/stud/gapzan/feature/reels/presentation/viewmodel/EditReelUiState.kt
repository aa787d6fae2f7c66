/*
 * Holds the edit-reel form, which starts in the loading state, and its hashtags are never stored
 * but re-extracted from the caption on every read.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import tj.stud.gapzan.core.common.text.HashtagUtils
import tj.stud.gapzan.feature.reels.domain.model.ReelContentCategory

data class EditReelUiState(
    val caption: String = "",
    val category: ReelContentCategory = ReelContentCategory.EDUCATION,
    val videoUrl: String? = null,
    val isLoading: Boolean = true,
    val isSaving: Boolean = false,
    val errorMessage: String? = null
) {
    val hashtags: List<String> get() = HashtagUtils.extract(caption)
}
