/*
 * Holds the display file name, MIME type and extension worked out for one attachment.
 */
package tj.stud.gapzan.feature.messenger.data.local

data class ChatAttachmentMeta(
    val fileName: String,
    val mimeType: String,
    val extension: String
)
