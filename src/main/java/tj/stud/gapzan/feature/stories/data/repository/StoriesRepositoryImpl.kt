/*
 * Adapts the stories data sources to the domain repository, running each remote call on the IO
 * dispatcher and turning each outcome into an AppResult. Firestore serves story rings, per-user
 * story lists, story creation and view marking, while Storage handles media upload. Every
 * suspending method catches any Throwable and converts it with toAppException and a fallback
 * message, so callers get errors as values instead of exceptions. The current user id comes
 * straight from the session provider.
 */
package tj.stud.gapzan.feature.stories.data.repository

import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.feature.stories.data.remote.StoriesFirestoreDataSource
import tj.stud.gapzan.feature.stories.data.remote.StoriesStorageDataSource
import tj.stud.gapzan.feature.stories.domain.model.CreateStoryRequest
import tj.stud.gapzan.feature.stories.domain.model.Story
import tj.stud.gapzan.feature.stories.domain.model.StoryMediaType
import tj.stud.gapzan.feature.stories.domain.model.StoryUserRing
import tj.stud.gapzan.feature.stories.domain.repository.StoriesRepository

/**
 * The injector supplies one shared instance, and the class keeps no mutable state of its own.
 */
@Singleton
class StoriesRepositoryImpl @Inject constructor(
    private val firestoreDataSource: StoriesFirestoreDataSource,
    private val storageDataSource: StoriesStorageDataSource,
    private val dispatchers: DispatcherProvider,
    private val currentUserIdProvider: CurrentUserIdProvider
) : StoriesRepository {

    /**
     * This is a plain, non-suspending read that runs on the caller's thread and may return null.
     */
    override fun getCurrentUserId(): String? =
        currentUserIdProvider.getCurrentUserId()

    override suspend fun getActiveStoryRings(): AppResult<List<StoryUserRing>> =
        withContext(dispatchers.io) {
            try {
                AppResult.Success(firestoreDataSource.getActiveStoryRings())
            } catch (t: Throwable) {
                // The throwable's own message is used when it has one, and otherwise the fixed
                // text, so a throwable with a null message yields "Stories error".
                AppResult.Error(t.toAppException(t.message ?: "Stories error"))
            }
        }

    override suspend fun getStoriesForUser(userId: String): AppResult<List<Story>> =
        withContext(dispatchers.io) {
            try {
                AppResult.Success(firestoreDataSource.getStoriesForUser(userId))
            } catch (t: Throwable) {
                AppResult.Error(t.toAppException(t.message ?: "Load failed"))
            }
        }

    override suspend fun uploadStoryMedia(uri: Uri, mediaType: StoryMediaType): AppResult<String> =
        withContext(dispatchers.io) {
            try {
                AppResult.Success(storageDataSource.uploadStoryMedia(uri, mediaType))
            } catch (t: Throwable) {
                // Unlike the other methods, this passes the fixed text "Upload failed" rather than
                // the throwable's message.
                AppResult.Error(t.toAppException("Upload failed"))
            }
        }

    override suspend fun createStory(request: CreateStoryRequest): AppResult<Story> =
        withContext(dispatchers.io) {
            try {
                AppResult.Success(firestoreDataSource.createStory(request))
            } catch (t: Throwable) {
                AppResult.Error(t.toAppException(t.message ?: "Create failed"))
            }
        }

    override suspend fun markStoryViewed(storyId: String): AppResult<Unit> =
        withContext(dispatchers.io) {
            try {
                firestoreDataSource.markStoryViewed(storyId)
                // Success is reached only if the call above did not throw, and it carries Unit
                // because marking a view returns nothing.
                AppResult.Success(Unit)
            } catch (t: Throwable) {
                AppResult.Error(t.toAppException(t.message ?: "View failed"))
            }
        }
}
