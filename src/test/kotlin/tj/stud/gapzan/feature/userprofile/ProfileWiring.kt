/*
 * Builds the app's profile, follow, security, settings and auth object graph in a test, against
 * the test backend, in the order each part needs its dependencies. One GalsaDex client, one
 * preferences store and one LocalSessionProvider are shared by every repository, so the user that
 * signUp or signInAdmin writes into the session is the user every view model acts as. Each factory
 * method returns a new view model with new use cases, but all of them share the repositories held
 * here. close must run after each test: it ends the realtime link, resets the process-wide server
 * clock, closes both databases and cancels the preferences store's scope. awaitTrue drives the
 * main looper, where the view models work, until a condition holds.
 */
package tj.stud.gapzan.feature.userprofile

import android.app.Application
import android.os.Looper
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
import com.galsadex.sdk.models.SdkAuthResponse
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.robolectric.Shadows.shadowOf
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.follow.FollowApiDataSource
import tj.stud.gapzan.core.data.galsadex.GalsaDexProvider
import tj.stud.gapzan.core.data.interests.InterestApiDataSource
import tj.stud.gapzan.core.data.moderation.ContentModerationApiDataSource
import tj.stud.gapzan.core.data.moderation.ContentModerationRemoteRepository
import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase
import tj.stud.gapzan.core.data.platform.PlatformRoleFirestoreDataSource
import tj.stud.gapzan.core.data.push.GapZanPushController
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.repository.PlatformRoleRepositoryImpl
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.data.storage.GapZanStorage
import tj.stud.gapzan.core.data.users.PublicProfileRepairDataSource
import tj.stud.gapzan.core.data.users.PublicUserDataSource
import tj.stud.gapzan.core.domain.usecase.GetCurrentPlatformRoleUseCase
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.authentication.data.local.AuthLocalDataSource
import tj.stud.gapzan.feature.authentication.data.mapper.UserMapper
import tj.stud.gapzan.feature.authentication.data.remote.AuthSessionRestorer
import tj.stud.gapzan.feature.authentication.data.remote.GalsaDexAuthDataSource
import tj.stud.gapzan.feature.authentication.data.repository.AuthRepositoryImpl
import tj.stud.gapzan.feature.authentication.di.AuthModule
import tj.stud.gapzan.feature.authentication.domain.usecase.SignOutUseCase
import tj.stud.gapzan.feature.security.data.local.SecuritySessionStore
import tj.stud.gapzan.feature.security.data.remote.SecurityFirestoreDataSource
import tj.stud.gapzan.feature.security.data.repository.SecurityRepositoryImpl
import tj.stud.gapzan.feature.security.domain.usecase.GetSecurityOverviewUseCase
import tj.stud.gapzan.feature.security.domain.usecase.RegisterCurrentSessionUseCase
import tj.stud.gapzan.feature.security.domain.usecase.RevokeSessionUseCase
import tj.stud.gapzan.feature.security.domain.usecase.SetTwoFactorEnabledUseCase
import tj.stud.gapzan.feature.security.presentation.viewmodel.SecurityViewModel
import tj.stud.gapzan.feature.settings.data.local.SettingsDataStore
import tj.stud.gapzan.feature.settings.data.remote.SettingsFirestoreDataSource
import tj.stud.gapzan.feature.settings.data.repository.SettingsRepositoryImpl
import tj.stud.gapzan.feature.settings.domain.usecase.ObserveAppSettingsUseCase
import tj.stud.gapzan.feature.settings.domain.usecase.UpdateAppSettingsUseCase
import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsThemeViewModel
import tj.stud.gapzan.feature.settings.presentation.viewmodel.SettingsViewModel
import tj.stud.gapzan.feature.userprofile.data.remote.ProfileFirestoreDataSource
import tj.stud.gapzan.feature.userprofile.data.remote.ProfileStorageDataSource
import tj.stud.gapzan.feature.userprofile.data.repository.FollowRepositoryImpl
import tj.stud.gapzan.feature.userprofile.data.repository.ProfileRepositoryImpl
import tj.stud.gapzan.feature.userprofile.domain.usecase.GetCurrentProfileUseCase
import tj.stud.gapzan.feature.userprofile.domain.usecase.GetUserProfileUseCase
import tj.stud.gapzan.feature.userprofile.domain.usecase.UpdateMyInterestsUseCase
import tj.stud.gapzan.feature.userprofile.domain.usecase.UpdateProfileUseCase
import tj.stud.gapzan.feature.userprofile.domain.usecase.UploadProfileImageUseCase
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.EditProfileViewModel
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.FollowListViewModel
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.ProfileViewModel
import tj.stud.gapzan.feature.userprofile.presentation.viewmodel.PublicProfileViewModel
import tj.stud.gapzan.testing.TestBackend.signInAdmin
import tj.stud.gapzan.testing.TestBackend.signUp
import tj.stud.gapzan.testing.syncServerClock

/**
 * The profile, security and settings data paths and view models as the app wires them, against the
 * test backend. One user is signed in at a time, the way the app keeps its session.
 */
internal class ProfileWiring(val context: Application) {
    /**
     * Parent job of the preferences store's scope; close cancels it, which ends the store's
     * coroutines.
     */
    private val storeJob = Job()
    val galsaDex = GalsaDexModule.provideGalsaDex(GalsaDexProvider())
    /**
     * The random UUID gives each wiring its own preferences file, because DataStore allows only
     * one active instance per file in a process and tests here share one process.
     */
    val preferences = PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
        File(context.filesDir, "prefs-${UUID.randomUUID()}.preferences_pb")
    }
    /**
     * The session, the security session store and the settings store all read and write this same
     * preferences file.
     */
    val session = LocalSessionProvider(preferences)
    /**
     * Realtime is built before the Firestore wrapper because the wrapper takes it.
     */
    val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
    val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    val appUserDao = GapZanDatabaseModule.provideAppUserDao(db)
    /**
     * Reads the current user through the same session and the same cached-user DAO that authLocal
     * writes to.
     */
    val authUserContext = AuthUserContext(session, appUserDao)
    val errors = UserFacingErrorFormatter(context)
    private val dispatchers = DefaultDispatcherProvider()
    val profiles = ProfileRepositoryImpl(
        ProfileFirestoreDataSource(firestore),
        ProfileStorageDataSource(GapZanStorage(GalsaDexModule.provideMiniStorage(galsaDex), context)),
        session,
        PublicProfileRepairDataSource(galsaDex, PublicUserDataSource(firestore), appUserDao),
        dispatchers,
    )
    val follows = FollowRepositoryImpl(FollowApiDataSource(galsaDex), dispatchers)
    /**
     * Security and settings both take the session, so they follow whichever user was signed in
     * last.
     */
    val security = SecurityRepositoryImpl(SecurityFirestoreDataSource(firestore), SecuritySessionStore(preferences), dispatchers, session)

    val settings = SettingsRepositoryImpl(SettingsDataStore(preferences), SettingsFirestoreDataSource(firestore), dispatchers, session)
    private val authDb = AuthModule.provideAuthDatabase(context)
    /**
     * Built over the same session and appUserDao as authUserContext, and over its own
     * PublicUserDataSource on the shared Firestore wrapper.
     */
    private val authLocal = AuthLocalDataSource(AuthModule.provideAuthDao(authDb), session, appUserDao, PublicUserDataSource(firestore))

    /** The push controller's implementation lives in the notification feature; the profile jobs never start push. */
    private val push = object : GapZanPushController {
        override fun start() = Unit
        override fun stop() = Unit
    }
    /**
     * The restorer and the auth data source share authLocal, session and realtime with the rest of
     * this graph.
     */
    val restorer = AuthSessionRestorer(galsaDex, session, authLocal, realtime, dispatchers)
    val auth = AuthRepositoryImpl(
        GalsaDexAuthDataSource(galsaDex, authLocal, session, realtime, push), authLocal, restorer, session, dispatchers,
    )

    /**
     * The id comes from the backend's sign-up response; the name is the one passed to signUp.
     */
    class User(val id: String, val name: String)

    /**
     * Registers [name] and keeps the session as sign-up does (tokens, cached user, public profile), but opens no
     * realtime socket: that would sync the process-wide ServerClock, whose time stands still under Robolectric, for
     * every later test.
     */
    suspend fun signUp(name: String): User {
        // Goes through the TestBackend signUp extension on the GalsaDex client, not through
        // AuthRepositoryImpl.
        val response = galsaDex.signUp(name)
        keep(response)
        return User(response.user.id, name)
    }

    /** Signs in as the backend's admin, registering that account on first use. */
    suspend fun signInAdmin() = keep(galsaDex.signInAdmin())

    /**
     * Writes the user id and both tokens into the shared session, then caches the mapped user, so
     * view models built afterwards act as this user.
     */
    private suspend fun keep(response: SdkAuthResponse) {
        session.saveSession(response.user.id, response.token, response.refreshToken)
        authLocal.cacheUser(UserMapper.fromSdkUser(response.user))
    }

    /**
     * Each call builds a new view model, but it runs on the shared profiles and auth repositories,
     * so changes made through one view model show up in the next.
     */
    fun profileViewModel() = ProfileViewModel(errors, GetCurrentProfileUseCase(profiles), SignOutUseCase(auth))

    fun editProfileViewModel() = EditProfileViewModel(
        errors, GetCurrentProfileUseCase(profiles), UpdateProfileUseCase(profiles),
        UpdateMyInterestsUseCase(InterestApiDataSource(galsaDex)), UploadProfileImageUseCase(profiles), profiles,
        ModerateUploadedContentUseCase(ContentModerationRemoteRepository(ContentModerationApiDataSource(galsaDex))),
    )

    /**
     * The SavedStateHandle carries userId under the key that navigation would use.
     */
    fun publicProfileViewModel(userId: String) = PublicProfileViewModel(
        errors, SavedStateHandle(mapOf("userId" to userId)), GetUserProfileUseCase(profiles), follows, authUserContext,
    )

    /** As the followers or following route gives it: the path's userId and the route's default listType. */
    fun followListViewModel(userId: String, listType: String) =
        FollowListViewModel(errors, SavedStateHandle(mapOf("userId" to userId, "listType" to listType)), follows)

    fun securityViewModel() = SecurityViewModel(
        errors, GetSecurityOverviewUseCase(security), SetTwoFactorEnabledUseCase(security), RevokeSessionUseCase(security),
    )

    /**
     * Returns the use case without running it; the caller chooses when to register the session.
     */
    fun registerCurrentSession() = RegisterCurrentSessionUseCase(security)

    /**
     * The settings view model gets auth twice: wrapped in SignOutUseCase and as the repository
     * itself.
     */
    fun settingsViewModel() = SettingsViewModel(
        errors, ObserveAppSettingsUseCase(settings), UpdateAppSettingsUseCase(settings),
        GetCurrentPlatformRoleUseCase(PlatformRoleRepositoryImpl(PlatformRoleFirestoreDataSource(firestore, galsaDex, authUserContext))),
        SignOutUseCase(auth), auth,
    )

    fun settingsThemeViewModel() = SettingsThemeViewModel(ObserveAppSettingsUseCase(settings))

    /**
     * Teardown order: disconnect realtime first, then reset the clock that a sync may have
     * changed, then close both databases, then cancel the preferences scope.
     */
    fun close() {
        realtime.disconnect()
        // Resets the process-wide server clock so a sync made in this test does not carry into
        // later tests.
        syncServerClock(0, 0)
        db.close()
        authDb.close()
        storeJob.cancel()
    }
}

/** Runs the main looper (where view models work) until [probe] holds, for up to thirty seconds. */
internal fun awaitTrue(probe: () -> Boolean) {
    // Thirty-second deadline measured in wall-clock time, because the backend answers in real time
    // and not in looper time.
    val end = System.currentTimeMillis() + 30_000
    // If the probe already holds on the first check, the function returns without idling the
    // looper.
    while (!probe()) {
        // Runs every task now queued on the main looper, which is where view-model coroutines
        // resume.
        shadowOf(Looper.getMainLooper()).idle()
        // Throws IllegalStateException with "timed out waiting" once the deadline has passed and
        // the probe still fails.
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        // Gives background threads such as IO and the backend time to post results before the next
        // check.
        Thread.sleep(20)
    }
}
