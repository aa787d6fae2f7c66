/*
 * Writes the given URL into a Compose state holder, so its readers recompose with the new video.
 */
package tj.stud.gapzan.feature.messenger.presentation.screen

import androidx.compose.runtime.MutableState

private class ChatPreviewVideoUrlSetter(
    private val previewVideoUrl: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(url: String) {
        previewVideoUrl.value = url
    }
}
