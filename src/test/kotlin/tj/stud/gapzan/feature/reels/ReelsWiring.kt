/*
 * Assembles the reels data path and view models for tests the way the app's modules do. One
 * backend client, a session on its own preferences file, the realtime service and the document
 * store are shared by the repository and by every view model built here. signUp writes a new
 * session, so later repository calls act as that user. Tests also use firestore and reels directly
 * to seed and inspect data. close() must run after each test to disconnect realtime, close the
 * database and cancel the datastore scope.
 */
package tj.stud.gapzan.feature.reels

import android.app.Application
import android.net.Uri
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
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
import tj.stud.gapzan.core.data.moderation.ContentModerationApiDataSource
import tj.stud.gapzan.core.data.moderation.ContentModerationRemoteRepository
import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.data.storage.GapZanStorage
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.reels.data.remote.ReelsFirestoreDataSource
import tj.stud.gapzan.feature.reels.data.remote.ReelsStorageDataSource
import tj.stud.gapzan.feature.reels.data.repository.ReelsRepositoryImpl
import tj.stud.gapzan.feature.reels.domain.usecase.AddReelCommentUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.CreateReelUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.DeleteReelUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.GetReelCommentsUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.GetReelUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.GetReelsPageUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.IncrementReelViewUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.ToggleReelLikeUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.UpdateReelUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.UploadReelVideoUseCase
import tj.stud.gapzan.feature.reels.presentation.viewmodel.CreateReelViewModel
import tj.stud.gapzan.feature.reels.presentation.viewmodel.EditReelViewModel
import tj.stud.gapzan.feature.reels.presentation.viewmodel.ReelsViewModel
import tj.stud.gapzan.testing.TestBackend.signUp

/**
 * The reels data path and view models as the app wires them, against the test backend. One user is signed in at a
 * time, the way the app keeps its session; [signUp] switches to a new one.
 */
internal class ReelsWiring(val context: Application) {
    /**
     * Parents the datastore's scope so close() can cancel it.
     */
    private val storeJob = Job()
    val galsaDex = GalsaDexModule.provideGalsaDex(GalsaDexProvider())
    /**
     * DataStore allows only one active instance per file in a process. The random file name gives
     * every wiring its own session store.
     */
    private val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
        },
    )
    /**
     * The realtime service reads the session, and close() disconnects it.
     */
    private val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    /**
     * Public so tests can seed and read documents directly.
     */
    val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
    /**
     * Closed in close() so the next test's database isn't held open by this one.
     */
    private val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    private val errors = UserFacingErrorFormatter(context)
    /**
     * One moderation use case is shared by the feed and composer view models.
     */
    private val moderation =
        ModerateUploadedContentUseCase(ContentModerationRemoteRepository(ContentModerationApiDataSource(galsaDex)))
    /**
     * The document source learns who is signed in from the session and the user table.
     */
    val reels = ReelsRepositoryImpl(
        ReelsFirestoreDataSource(firestore, AuthUserContext(session, GapZanDatabaseModule.provideAppUserDao(db))),
        ReelsStorageDataSource(GapZanStorage(GalsaDexModule.provideMiniStorage(galsaDex), context)),
        session,
        DefaultDispatcherProvider(),
    )

    class User(val id: String, val name: String)

    /** Registers [name] with a public profile (where reels take the author's name from) and signs in as them. */
    suspend fun signUp(name: String): User {
        // The backend account comes first, because the session needs its id and tokens.
        val auth = galsaDex.signUp(name)
        // From here on, repository calls act as this user.
        session.saveSession(auth.user.id, auth.token, auth.refreshToken)
        // Written after the session switch, so the profile is stored as the new user.
        firestore.collection("users").document(auth.user.id).set(mapOf("displayName" to name))
        return User(auth.user.id, name)
    }

    /** A short video file in the app's cache, as the picker would hand it over. */
    fun videoUri(): Uri = Uri.fromFile(File(context.cacheDir, "clip-${UUID.randomUUID()}.mp4").apply {
        // Writes a small fixed byte payload. The random file name keeps each clip distinct.
        writeBytes(byteArrayOf(0, 0, 0, 0x18, 'f'.code.toByte(), 't'.code.toByte(), 'y'.code.toByte(), 'p'.code.toByte()))
    })

    /**
     * Each call builds a fresh view model over the shared repository, session and backend client.
     */
    fun reelsViewModel() = ReelsViewModel(
        errors, GetReelsPageUseCase(reels), ToggleReelLikeUseCase(reels), IncrementReelViewUseCase(reels),
        GetReelCommentsUseCase(reels), AddReelCommentUseCase(reels), DeleteReelUseCase(reels), reels,
        QuickFollowCoordinator(FollowApiDataSource(galsaDex)), moderation,
    )

    fun createReelViewModel() =
        CreateReelViewModel(errors, UploadReelVideoUseCase(reels), CreateReelUseCase(reels), moderation)

    /**
     * A null id produces an empty SavedStateHandle, which the editor reports as a missing reel.
     */
    fun editReelViewModel(reelId: String?) = EditReelViewModel(
        errors, SavedStateHandle(listOfNotNull(reelId?.let { "reelId" to it }).toMap()), GetReelUseCase(reels),
        UpdateReelUseCase(reels),
    )

    fun close() {
        // Realtime is disconnected before the database closes and the datastore scope is
        // cancelled.
        realtime.disconnect()
        db.close()
        storeJob.cancel()
    }
}
