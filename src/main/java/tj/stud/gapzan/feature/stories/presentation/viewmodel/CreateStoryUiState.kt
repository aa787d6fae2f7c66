/*
 * Immutable data class holding the create-story form's inputs, plus a loading flag and separate
 * status and error messages.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel

import android.net.Uri
import tj.stud.gapzan.core.common.text.HashtagUtils
import tj.stud.gapzan.feature.stories.domain.model.StoryMediaType

/** Состояние экрана создания истории: подпись, медиа, хэштеги из подписи. */
data class CreateStoryUiState(
    val caption: String = "",
    val mediaUri: Uri?              = null,
    val mediaType: StoryMediaType   = StoryMediaType.IMAGE,
    val isLoading: Boolean          = false,
    val statusMessage: String?      = null,
    val errorMessage: String?       = null,
) {
    /**
     * Computed on each read, so it always follows the current caption and is left out of equals
     * and copy.
     */
    val hashtags: List<String>
        get() = HashtagUtils.extract(caption)
}
