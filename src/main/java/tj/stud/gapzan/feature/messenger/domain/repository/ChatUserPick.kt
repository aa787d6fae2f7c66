/*
 * Holds one user returned by a chat user search; the photo URL may be null.
 */
package tj.stud.gapzan.feature.messenger.domain.repository

data class ChatUserPick(
    val userId: String,
    val displayName: String,
    val photoUrl: String?,
)
