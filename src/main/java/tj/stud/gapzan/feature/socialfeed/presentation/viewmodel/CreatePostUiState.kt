/*
 * Holds a post draft's text, optional image, loading flag and messages.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel

import android.net.Uri
import tj.stud.gapzan.core.common.text.HashtagUtils

data class CreatePostUiState(
    val content: String = "",
    val imageUri: Uri? = null,
    val isLoading: Boolean = false,
    val statusMessage: String? = null,
    val errorMessage: String? = null,
) {
    /**
     * Recomputed from content on every read; as a body property it is left out of equals and copy.
     */
    val hashtags: List<String>
        get() = HashtagUtils.extract(content)
}
