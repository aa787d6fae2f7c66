/*
 * Holds the edit-post form; hashtags and the preview image are recomputed on each read, not
 * stored.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel

import android.net.Uri
import tj.stud.gapzan.core.common.text.HashtagUtils

data class EditPostUiState(
    val content: String = "",
    val imageUri: Uri? = null,
    val existingImageUrl: String? = null,
    val imageRemoved: Boolean = false,
    val isLoading: Boolean = true,
    val isPublishing: Boolean = false,
    val errorMessage: String? = null
) {
    val hashtags: List<String>
        get() = HashtagUtils.extract(content)

    /**
     * A picked image wins over the stored URL, which shows only while not removed.
     */
    val previewUri: Uri?
        get() = imageUri
            ?: existingImageUrl?.takeIf { !imageRemoved }?.let { Uri.parse(it) }
}
