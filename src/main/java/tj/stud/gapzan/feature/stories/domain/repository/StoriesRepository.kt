/*
 * Declares the data contract the stories use cases call: reading active story rings and a user's
 * stories, uploading media, creating a story and marking one viewed; each suspend call wraps its
 * outcome in AppResult.
 */
package tj.stud.gapzan.feature.stories.domain.repository

import android.net.Uri
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.stories.domain.model.CreateStoryRequest
import tj.stud.gapzan.feature.stories.domain.model.Story
import tj.stud.gapzan.feature.stories.domain.model.StoryMediaType
import tj.stud.gapzan.feature.stories.domain.model.StoryUserRing

interface StoriesRepository {
    /**
     * Only non-suspend member, and its result is nullable, so callers must handle null.
     */
    fun getCurrentUserId(): String?
    suspend fun getActiveStoryRings(): AppResult<List<StoryUserRing>>
    suspend fun getStoriesForUser(userId: String): AppResult<List<Story>>
    suspend fun uploadStoryMedia(uri: Uri, mediaType: StoryMediaType): AppResult<String>
    suspend fun createStory(request: CreateStoryRequest): AppResult<Story>
    suspend fun markStoryViewed(storyId: String): AppResult<Unit>
}
