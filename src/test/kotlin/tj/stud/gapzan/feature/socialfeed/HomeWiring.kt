/*
 * Builds the home tab's object graph by hand for tests. One GalsaDex client feeds the realtime
 * service, the store, storage and moderation. A Room database supplies the user, post and reel
 * DAOs. These combine into a feed repository and a stories repository. The session lives in a
 * DataStore file of this wiring's own, so signing up or in here changes only this wiring's current
 * user. View model factories wrap the shared repositories in fresh use cases on each call. close
 * releases the realtime connection, the database and the DataStore scope.
 */
package tj.stud.gapzan.feature.socialfeed

import android.app.Application
import android.net.Uri
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
import com.galsadex.sdk.models.SdkAuthResponse
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.follow.FollowApiDataSource
import tj.stud.gapzan.core.data.follow.QuickFollowCoordinator
import tj.stud.gapzan.core.data.galsadex.GalsaDexProvider
import tj.stud.gapzan.core.data.local.entity.AppUserEntity
import tj.stud.gapzan.core.data.moderation.ContentModerationApiDataSource
import tj.stud.gapzan.core.data.moderation.ContentModerationRemoteRepository
import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase
import tj.stud.gapzan.core.data.rating.ScienceRatingContributor
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.data.storage.GapZanStorage
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.socialfeed.data.local.FeedLocalDataSource
import tj.stud.gapzan.feature.socialfeed.data.remote.FeedFirestoreDataSource
import tj.stud.gapzan.feature.socialfeed.data.remote.FeedStorageDataSource
import tj.stud.gapzan.feature.socialfeed.data.repository.FeedRepositoryImpl
import tj.stud.gapzan.feature.socialfeed.domain.usecase.AddCommentUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.CreatePostUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.DeletePostUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.GetCommentsUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.GetFeedComposerUserUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.GetFeedPageUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.GetPostUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.ToggleBookmarkUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.ToggleLikeUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.UpdatePostUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.UploadPostImageUseCase
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.CommentsViewModel
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.CreatePostViewModel
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.EditPostViewModel
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedViewModel
import tj.stud.gapzan.feature.stories.data.remote.StoriesFirestoreDataSource
import tj.stud.gapzan.feature.stories.data.remote.StoriesStorageDataSource
import tj.stud.gapzan.feature.stories.data.repository.StoriesRepositoryImpl
import tj.stud.gapzan.feature.stories.domain.usecase.CreateStoryUseCase
import tj.stud.gapzan.feature.stories.domain.usecase.GetActiveStoryRingsUseCase
import tj.stud.gapzan.feature.stories.domain.usecase.GetStoriesForUserUseCase
import tj.stud.gapzan.feature.stories.domain.usecase.MarkStoryViewedUseCase
import tj.stud.gapzan.feature.stories.domain.usecase.UploadStoryMediaUseCase
import tj.stud.gapzan.feature.stories.presentation.viewmodel.CreateStoryViewModel
import tj.stud.gapzan.feature.stories.presentation.viewmodel.StoriesRingViewModel
import tj.stud.gapzan.feature.stories.presentation.viewmodel.StoryViewerViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp

/**
 * The home tab's data paths (feed and stories) and view models as the app wires them, against the test backend.
 * One user is signed in at a time, the way the app keeps its session; [signIn] switches to another.
 */
internal class HomeWiring(val context: Application) {
    /**
     * This is the parent job of the DataStore's scope; cancelling it in close stops that scope's
     * coroutines.
     */
    private val storeJob = Job()
    val galsaDex = GalsaDexModule.provideGalsaDex(GalsaDexProvider())
    val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            // DataStore allows one active instance per file in a process, so a random name gives
            // each wiring its own file and an empty session.
            File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
        },
    )
    /**
     * Realtime and the store share the one GalsaDex client, and realtime also takes this session.
     */
    val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
    val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    val users = GapZanDatabaseModule.provideAppUserDao(db)
    val posts = GapZanDatabaseModule.providePostDao(db)
    /**
     * Pairs the session with the user DAO; both the feed and the stories remote sources take it.
     */
    private val authUserContext = AuthUserContext(session, users)
    private val storage = GapZanStorage(GalsaDexModule.provideMiniStorage(galsaDex), context)
    private val errors = UserFacingErrorFormatter(context)
    /**
     * One moderation chain is shared by the post, comment and story view models.
     */
    private val moderation =
        ModerateUploadedContentUseCase(ContentModerationRemoteRepository(ContentModerationApiDataSource(galsaDex)))
    val feedRemote = FeedFirestoreDataSource(firestore, authUserContext)
    val feed = FeedRepositoryImpl(
        feedRemote,
        FeedStorageDataSource(storage),
        FeedLocalDataSource(session, users, posts, ScienceRatingContributor(users, GapZanDatabaseModule.provideReelDao(db), posts)),
        session,
        DefaultDispatcherProvider(),
    )
    val stories = StoriesRepositoryImpl(
        StoriesFirestoreDataSource(firestore, authUserContext),
        StoriesStorageDataSource(storage),
        DefaultDispatcherProvider(),
        session,
    )

    /**
     * The email is kept so signIn can sign the same account in again with the shared test
     * password.
     */
    class User(val id: String, val name: String, val email: String)

    /** Registers [name] and signs in as them, keeping their profile in the store and in Room as the app does. */
    suspend fun signUp(name: String): User {
        // This resolves to the TestBackend.signUp extension imported above.
        val auth = galsaDex.signUp(name)
        // The session is saved first, so the new user is the current one for everything after this
        // line.
        use(auth)
        firestore.collection("users").document(auth.user.id).set(mapOf("displayName" to name))
        // now is read once, so both timestamps on the Room row are equal.
        val now = System.currentTimeMillis()
        // Upserting keeps a single Room row per user id, even if the same id is written again.
        users.upsert(
            AppUserEntity(
                auth.user.id, auth.user.email, name, name.lowercase(), null, null, "", "", "", true, false, "", 0.0,
                now, now,
            ),
        )
        return User(auth.user.id, name, auth.user.email)
    }

    /**
     * Switches the session to an existing account by signing in with its email.
     */
    suspend fun signIn(user: User) = use(galsaDex.auth.signInWithEmail(user.email, TestBackend.PASSWORD))

    /**
     * Saves the user id, token and refresh token of an auth response as the current session.
     */
    private suspend fun use(auth: SdkAuthResponse) = session.saveSession(auth.user.id, auth.token, auth.refreshToken)

    /** Deletes every post: the backend lives as long as the JVM. */
    suspend fun deletePosts() = firestore.collection("posts").get().documents.forEach {
        // Posts are deleted one at a time, by id, in the order the query listed them.
        firestore.collection("posts").document(it.id).delete()
    }

    /** A small picture in the app's cache, as a picker would hand it over. */
    fun imageUri(): Uri = Uri.fromFile(File(context.cacheDir, "pick-${UUID.randomUUID()}.jpg").apply {
        // A fresh file name on each call keeps an earlier pick from being overwritten.
        writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 0xFF.toByte(), 0xD9.toByte()))
    })

    /**
     * Each call builds a new view model over the shared repositories, so a test can open a second
     * one after switching users.
     */
    fun feedViewModel() = FeedViewModel(
        errors, GetFeedPageUseCase(feed), GetFeedComposerUserUseCase(session, users), ToggleLikeUseCase(feed),
        ToggleBookmarkUseCase(feed), DeletePostUseCase(feed), QuickFollowCoordinator(FollowApiDataSource(galsaDex)),
    )

    fun createPostViewModel() = CreatePostViewModel(errors, CreatePostUseCase(feed), UploadPostImageUseCase(feed), moderation)

    /**
     * The post id goes in through SavedStateHandle under postId, where a navigation argument would
     * be.
     */
    fun editPostViewModel(postId: String) = EditPostViewModel(
        errors, SavedStateHandle(mapOf("postId" to postId)), GetPostUseCase(feed), UpdatePostUseCase(feed),
        UploadPostImageUseCase(feed),
    )

    fun commentsViewModel(postId: String) = CommentsViewModel(
        errors, SavedStateHandle(mapOf("postId" to postId)), GetCommentsUseCase(feed), AddCommentUseCase(feed), moderation,
    )

    fun storiesRingViewModel() = StoriesRingViewModel(errors, GetActiveStoryRingsUseCase(stories), session, users)

    fun createStoryViewModel() =
        CreateStoryViewModel(errors, UploadStoryMediaUseCase(stories), CreateStoryUseCase(stories), moderation)

    /**
     * The viewer is opened for one user's stories, keyed userId in the saved state.
     */
    fun storyViewerViewModel(userId: String) = StoryViewerViewModel(
        errors, SavedStateHandle(mapOf("userId" to userId)), GetStoriesForUserUseCase(stories),
        MarkStoryViewedUseCase(stories),
    )

    /**
     * Disconnects realtime, then closes the database, then cancels the DataStore scope.
     */
    fun close() {
        realtime.disconnect()
        db.close()
        storeJob.cancel()
    }
}
