/*
 * Assembles the authentication stack for one test against the test backend. The stack is a fresh
 * preference-backed session, a realtime service, a Firestore wrapper, two databases, the local
 * data source, the session restorer and the repository. Each view model factory returns a new view
 * model over a new use case but the same repository. Tests can therefore check what a view model
 * did through session, the DAOs and firestore. The push controller stub only counts stop calls,
 * and close must run after each test.
 */
package tj.stud.gapzan.feature.authentication

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.galsadex.GalsaDexProvider
import tj.stud.gapzan.core.data.push.GapZanPushController
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.data.users.PublicUserDataSource
import tj.stud.gapzan.feature.authentication.data.local.AuthLocalDataSource
import tj.stud.gapzan.feature.authentication.data.remote.AuthSessionRestorer
import tj.stud.gapzan.feature.authentication.data.remote.GalsaDexAuthDataSource
import tj.stud.gapzan.feature.authentication.data.repository.AuthRepositoryImpl
import tj.stud.gapzan.feature.authentication.di.AuthModule
import tj.stud.gapzan.feature.authentication.domain.usecase.ConfirmPasswordResetUseCase
import tj.stud.gapzan.feature.authentication.domain.usecase.RefreshCurrentUserUseCase
import tj.stud.gapzan.feature.authentication.domain.usecase.RegisterUseCase
import tj.stud.gapzan.feature.authentication.domain.usecase.SendEmailVerificationUseCase
import tj.stud.gapzan.feature.authentication.domain.usecase.SendPasswordResetUseCase
import tj.stud.gapzan.feature.authentication.domain.usecase.SignInUseCase
import tj.stud.gapzan.feature.authentication.domain.usecase.VerifyTwoFactorUseCase
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.EmailVerificationViewModel
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.ForgotPasswordViewModel
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.LoginViewModel
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.RegisterViewModel
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.ResetPasswordViewModel
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.TwoFactorViewModel

/**
 * The authentication data path and view models as AuthModule and the Hilt factories join them, against the test
 * backend. The push controller's implementation lives in the notification feature; here it only counts stops.
 */
internal class AuthWiring(val context: Application) {
    /**
     * Parent job for the session store's IO scope; close cancels it.
     */
    private val storeJob = Job()
    /**
     * Built with GalsaDexModule from a new GalsaDexProvider. Tests also use this client directly
     * to sign up accounts and to check server state.
     */
    val galsaDex = GalsaDexModule.provideGalsaDex(GalsaDexProvider())
    /**
     * The session starts empty. The random file name keeps it apart from the files left by earlier
     * tests in the same process.
     */
    val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
        },
    )
    val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
    private val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    val appUserDao = GapZanDatabaseModule.provideAppUserDao(db)
    private val authDb = AuthModule.provideAuthDatabase(context)
    val authDao = AuthModule.provideAuthDao(authDb)
    /**
     * Counts every stop call on the push stub; the sign-out test expects exactly 1.
     */
    var pushStops = 0
    private val push = object : GapZanPushController {
        override fun start() = Unit
        override fun stop() {
            pushStops++
        }
    }
    /**
     * This one local source is shared by the restorer, the repository and the LocalAuthDataSource
     * built in the rules test. It reads public profiles through firestore.
     */
    val local = AuthLocalDataSource(authDao, session, appUserDao, PublicUserDataSource(firestore))
    private val dispatchers = DefaultDispatcherProvider()
    /**
     * Exposed so tests can seed the session and then call restore directly.
     */
    val restorer = AuthSessionRestorer(galsaDex, session, local, realtime, dispatchers)
    /**
     * The remote data source is the only holder of the push stub here, so every counted stop comes
     * through it.
     */
    val repository = AuthRepositoryImpl(
        GalsaDexAuthDataSource(galsaDex, local, session, realtime, push), local, restorer, session, dispatchers,
    )

    fun loginViewModel() = LoginViewModel(SignInUseCase(repository), context)
    fun registerViewModel() = RegisterViewModel(RegisterUseCase(repository), context)
    fun forgotPasswordViewModel() = ForgotPasswordViewModel(SendPasswordResetUseCase(repository), context)
    fun resetPasswordViewModel() = ResetPasswordViewModel(ConfirmPasswordResetUseCase(repository), context)
    fun emailVerificationViewModel() = EmailVerificationViewModel(
        SendEmailVerificationUseCase(repository), RefreshCurrentUserUseCase(repository), context,
    )
    /**
     * userId and email reach the view model through its SavedStateHandle, the way navigation
     * arguments would.
     */
    fun twoFactorViewModel(userId: String, email: String) = TwoFactorViewModel(
        SavedStateHandle(mapOf("userId" to userId, "email" to email)), VerifyTwoFactorUseCase(repository), repository,
        context,
    )

    fun close() {
        realtime.disconnect()
        db.close()
        authDb.close()
        storeJob.cancel()
    }
}
