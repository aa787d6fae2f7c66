/*
 * Only content type and id are required; URLs, title, description, transcript and OCR text default
 * to null, and hashtags to an empty list.
 */
package tj.stud.gapzan.core.domain.moderation

data class ContentModerationInput(
    val contentType: ContentModerationType,
    val contentId: String,
    val mediaUrl: String? = null,
    val thumbnailUrl: String? = null,
    val title: String? = null,
    val description: String? = null,
    val hashtags: List<String> = emptyList(),
    val audioTranscript: String? = null,
    val ocrText: String? = null,
)
