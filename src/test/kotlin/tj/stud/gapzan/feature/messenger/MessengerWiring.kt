/*
 * Builds the messenger's data path and view models over the test backend the way the app does: a
 * backend client, a file-backed session store, a realtime socket, a document store on top of both,
 * a local database, then the data source and repository. Each view model factory makes new use
 * cases over the one repository, so every screen in a test shares the same data path and session.
 * The current user changes only through the session store; signUp and signIn both end by saving
 * the new tokens there. close must run after each test to release the socket, the database and the
 * store's coroutine scope.
 */
package tj.stud.gapzan.feature.messenger

import android.app.Application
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
import tj.stud.gapzan.core.data.follow.MutualFollowRecommendationsLoader
import tj.stud.gapzan.core.data.messenger.ActiveConversationTracker
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.data.storage.GapZanStorage
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.messenger.data.local.ChatAttachmentMetaResolver
import tj.stud.gapzan.feature.messenger.data.remote.MessengerFirestoreDataSource
import tj.stud.gapzan.feature.messenger.data.remote.MessengerStorageDataSource
import tj.stud.gapzan.feature.messenger.data.repository.MessengerRepositoryImpl
import tj.stud.gapzan.feature.messenger.domain.usecase.AddParticipantsUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.ClearChatUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.DeleteConversationUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.DeleteMessageUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.GetConversationsUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.GetOrCreateConversationUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.SendChatMediaUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.SendMessageUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.UpdateMessageUseCase
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatViewModel
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ConversationsViewModel
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.OpenChatViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp
import tj.stud.gapzan.testing.awaitTrue

/**
 * The messenger's data path and view models as the app wires them, against the test backend. One user is signed
 * in at a time, the way the app keeps its session; [signIn] switches to another.
 */
internal class MessengerWiring(val context: Application) {
    /**
     * Parent job of the session store's scope; cancelling it in close stops the store's
     * coroutines.
     */
    private val storeJob = Job()
    val galsaDex = TestBackend.galsaDex()
    val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            // A random file name per wiring, since DataStore allows only one active instance per
            // file in a process and several wirings may be built in one run.
            File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
        },
    )
    /**
     * The realtime service reads the session to know the signed-in user, and the document store
     * below takes its live updates through it.
     */
    val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
    val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    /**
     * Resolves the current user from the saved session, with the local user table alongside.
     */
    val authUserContext = AuthUserContext(session, GapZanDatabaseModule.provideAppUserDao(db))
    val errors = UserFacingErrorFormatter(context)
    val dataSource = MessengerFirestoreDataSource(firestore, authUserContext)
    /**
     * The repository reads the session itself, which is why calls fail with a not-signed-in error
     * while no session is saved.
     */
    val repository = MessengerRepositoryImpl(
        dataSource,
        MessengerStorageDataSource(GapZanStorage(GalsaDexModule.provideMiniStorage(galsaDex), context)),
        ChatAttachmentMetaResolver(context),
        session,
        DefaultDispatcherProvider(),
    )

    /**
     * Keeps the email so signIn can log the same user in again later.
     */
    class User(val id: String, val name: String, val email: String)

    /** Registers [name], signs in as them and writes their public profile, as the session restorer does. */
    suspend fun signUp(name: String): User {
        // The tokens are saved before the profile is written, so that write happens with the new
        // user already signed in.
        val auth = galsaDex.signUp(name)
        use(auth)
        // Stores the name and a lowercase copy of it in the user's profile document, keyed by the
        // backend user id.
        firestore.collection("users").document(auth.user.id)
            .set(mapOf("displayName" to name, "displayNameLower" to name.lowercase()))
        return User(auth.user.id, name, auth.user.email)
    }

    /**
     * Logs in again by email with the shared test password, then saves the returned session like
     * signUp does.
     */
    suspend fun signIn(user: User) = use(galsaDex.auth.signInWithEmail(user.email, TestBackend.PASSWORD))

    /**
     * Saving the session is how the current user changes; the wiring holds no user of its own.
     */
    private suspend fun use(auth: SdkAuthResponse) = session.saveSession(auth.user.id, auth.token, auth.refreshToken)

    fun conversationsViewModel() = ConversationsViewModel(errors, GetConversationsUseCase(repository), repository)

    /**
     * The view model reads the other user's id from its saved state under this key.
     */
    fun openChatViewModel(otherUserId: String) =
        OpenChatViewModel(SavedStateHandle(mapOf("otherUserId" to otherUserId)), GetOrCreateConversationUseCase(repository))

    /**
     * Each call builds a new view model with its own use cases over the shared repository, and the
     * saved state carries the conversation id.
     */
    fun chatViewModel(conversationId: String) = ChatViewModel(
        errors, context, SavedStateHandle(mapOf("conversationId" to conversationId)), repository,
        SendMessageUseCase(repository), SendChatMediaUseCase(repository), UpdateMessageUseCase(repository),
        DeleteMessageUseCase(repository), ClearChatUseCase(repository), DeleteConversationUseCase(repository),
        AddParticipantsUseCase(repository),
        MutualFollowRecommendationsLoader(FollowApiDataSource(galsaDex), session), ActiveConversationTracker(),
    )

    /** Waits for the realtime socket, which live updates need; what is written before it opens is missed. */
    fun awaitRealtime() = awaitTrue { realtime.isConnected() }

    /**
     * Releases in this order: the socket first, then the database, then the session store's scope.
     */
    fun close() {
        realtime.disconnect()
        db.close()
        storeJob.cancel()
    }
}
