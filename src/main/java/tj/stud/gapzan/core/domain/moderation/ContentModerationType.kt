/*
 * Kinds of user content that can be submitted for moderation.
 */
package tj.stud.gapzan.core.domain.moderation

enum class ContentModerationType {
    LIVE,
    REEL,
    SHORT_VIDEO,
    PHOTO,
    AVATAR,
    COVER,
    STORY,
    MESSAGE,
    COMMENT,
    POST,
}
