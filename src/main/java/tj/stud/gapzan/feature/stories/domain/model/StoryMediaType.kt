/*
 * Media kind shared by Story and CreateStoryRequest: either an image or a video.
 */
package tj.stud.gapzan.feature.stories.domain.model

enum class StoryMediaType {
    IMAGE,
    VIDEO
}
