/*
 * Writes the given URL into a Compose state holder, so its readers recompose with the new image.
 */
package tj.stud.gapzan.feature.messenger.presentation.screen

import androidx.compose.runtime.MutableState

private class ChatPreviewImageUrlSetter(
    private val previewImageUrl: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(url: String) {
        previewImageUrl.value = url
    }
}
