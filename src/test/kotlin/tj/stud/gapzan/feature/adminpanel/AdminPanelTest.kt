/*
 * Drives the admin panel's dashboard, users and analytics screens in Compose under Robolectric,
 * with real view models and the admin API of the test backend. Each test signs in through use,
 * which saves the tokens into the session that the realtime service and AuthUserContext read. The
 * role use case resolves the platform role through the document store, while the admin repository
 * calls the admin API on the same galsaDex client. until idles the main looper while it waits, and
 * after each test the socket, the database and the session store's scope are closed.
 */
package tj.stud.gapzan.feature.adminpanel

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.galsadex.sdk.models.SdkAuthResponse
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.platform.PlatformRoleFirestoreDataSource
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.repository.PlatformRoleRepositoryImpl
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.domain.model.PlatformRole
import tj.stud.gapzan.core.domain.usecase.GetCurrentPlatformRoleUseCase
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.adminpanel.data.analytics.GapZanAnalyticsLogger
import tj.stud.gapzan.feature.adminpanel.data.remote.AdminApiDataSource
import tj.stud.gapzan.feature.adminpanel.data.repository.AdminRepositoryImpl
import tj.stud.gapzan.feature.adminpanel.presentation.screen.AdminAnalyticsScreen
import tj.stud.gapzan.feature.adminpanel.presentation.screen.AdminDashboardScreen
import tj.stud.gapzan.feature.adminpanel.presentation.screen.AdminUsersScreen
import tj.stud.gapzan.feature.adminpanel.presentation.viewmodel.AdminAnalyticsViewModel
import tj.stud.gapzan.feature.adminpanel.presentation.viewmodel.AdminDashboardViewModel
import tj.stud.gapzan.feature.adminpanel.presentation.viewmodel.AdminUsersViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signInAdmin
import tj.stud.gapzan.testing.TestBackend.signUp

/** The admin panel (AP1-AP4) through its screens, view models and the admin API of the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdminPanelTest {
    @get:Rule
    val compose = createComposeRule()

    private val context = RuntimeEnvironment.getApplication()
    private val storeJob = Job()
    private val galsaDex = TestBackend.galsaDex()
    private val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            // A random file name gives each test its own session file, so no earlier session is
            // read back.
            File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
        },
    )
    private val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    private val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    /**
     * The role comes from the document store through AuthUserContext, which uses the session and
     * the local user table.
     */
    private val roles = GetCurrentPlatformRoleUseCase(
        PlatformRoleRepositoryImpl(
            PlatformRoleFirestoreDataSource(
                GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime),
                galsaDex,
                AuthUserContext(session, GapZanDatabaseModule.provideAppUserDao(db)),
            ),
        ),
    )
    private val errors = UserFacingErrorFormatter(context)
    /**
     * Admin calls go through the same galsaDex client whose session use fills.
     */
    private val repository = AdminRepositoryImpl(AdminApiDataSource(galsaDex), GapZanAnalyticsLogger())

    @After
    fun close() {
        realtime.disconnect()
        db.close()
        storeJob.cancel()
    }

    /** Waits up to ten seconds for [probe], running the main looper, where the view models resume, meanwhile. */
    private fun until(probe: () -> Boolean) = compose.waitUntil(10_000) {
        // Running the main looper on each poll lets the view models' posted work finish; without
        // it the probe could wait out the ten seconds.
        shadowOf(Looper.getMainLooper()).idle()
        probe()
    }

    private suspend fun use(auth: SdkAuthResponse): String {
        // Only the session changes here; galsaDex is the same client in every test.
        session.saveSession(auth.user.id, auth.token, auth.refreshToken)
        return auth.user.id
    }

    @Test
    fun adminDashboardShowsTheFiguresAndOpensUsersAnalyticsAndModeration() = runBlocking<Unit> {
        use(galsaDex.signInAdmin())
        val vm = AdminDashboardViewModel(errors, roles, repository)
        val opened = mutableListOf<String>()
        compose.setContent {
            AdminDashboardScreen(
                onBack = {},
                onOpenUsers = { opened += "users" },
                onOpenAnalytics = { opened += "analytics" },
                onOpenModeration = { opened += "moderation" },
                viewModel = vm,
            )
        }
        // The dashboard loads after the role check, so the test waits until it has arrived.
        until { vm.uiState.value.dashboard != null }
        assertEquals(PlatformRole.ADMIN, vm.uiState.value.role)
        assertEquals("stand-in", vm.uiState.value.dashboard?.apiVersion)
        compose.onNodeWithText("Role: ADMIN").assertExists()
        compose.onNodeWithText("Requests").assertExists()

        listOf("Users", "Analytics", "Moderation").forEach { tile ->
            compose.onNode(hasText(tile) and hasClickAction()).performScrollTo().performClick()
        }
        // Each tile calls its own callback, in the order clicked.
        assertEquals(listOf("users", "analytics", "moderation"), opened)
    }

    @Test
    fun aPlainUserIsDeniedTheDashboardAndTheAdminApi() = runBlocking<Unit> {
        use(galsaDex.signUp("Plain"))
        val vm = AdminDashboardViewModel(errors, roles, repository)
        compose.setContent { AdminDashboardScreen({}, {}, {}, {}, vm) }
        // Waits for loading to end, since denied is settled only then.
        until { !vm.uiState.value.isLoading }
        assertTrue(vm.uiState.value.denied)
        assertNull(vm.uiState.value.dashboard)
        compose.onNodeWithText("You don't have access to the admin panel").assertExists()

        // The users view model is never shown on screen; it starts loading when created, and the
        // admin API refuses the plain user.
        val users = AdminUsersViewModel(errors, repository)
        until { !users.uiState.value.isLoading }
        assertTrue(users.uiState.value.users.isEmpty())
        // The refusal appears as an error message with an empty list.
        assertTrue(users.uiState.value.errorMessage != null)
    }

    @Test
    fun adminListsUsersSetsARoleAndBlocksAndUnblocks() = runBlocking<Unit> {
        // The target registers before the admin signs in, and only use changes the session, so the
        // admin acts on another user.
        val target = galsaDex.signUp("Target").user
        use(galsaDex.signInAdmin())
        val vm = AdminUsersViewModel(errors, repository)
        compose.setContent { AdminUsersScreen(onBack = {}, viewModel = vm) }
        until { vm.uiState.value.users.any { it.id == target.id } }

        vm.setRole(target.id, PlatformRole.MODERATOR)
        until { vm.uiState.value.users.first { it.id == target.id }.role == PlatformRole.MODERATOR }
        // blocked is the user's current state, so false here blocks the user.
        vm.toggleBlock(target.id, blocked = false)
        until { vm.uiState.value.users.first { it.id == target.id }.isBlocked }
        compose.onNodeWithText("Blocked").assertExists()
        compose.onNodeWithText("Unblock user").assertExists()

        val stored = galsaDex.admin.getUsers(100).users.first { it.id == target.id }
        // The server stores the role and the status as lowercase text.
        assertEquals("moderator" to "blocked", stored.platformRole to stored.accountStatus)
        // Passing true unblocks; the test also waits for the selection to clear.
        vm.toggleBlock(target.id, blocked = true)
        until { vm.uiState.value.selectedUserId == null && !vm.uiState.value.users.first { it.id == target.id }.isBlocked }
        assertEquals("active", galsaDex.admin.getUsers(100).users.first { it.id == target.id }.accountStatus)
    }

    @Test
    fun analyticsListsThePlatformCountersFromTheServer() = runBlocking<Unit> {
        use(galsaDex.signInAdmin())
        val vm = AdminAnalyticsViewModel(errors, repository)
        compose.setContent { AdminAnalyticsScreen(onBack = {}, viewModel = vm) }
        until { vm.uiState.value.stats.isNotEmpty() }
        val stats = vm.uiState.value.stats.associate { it.id to it.value }
        // The server sends 14 counters, keyed by id.
        assertEquals(14, stats.size)
        // The users counter, as a Long, equals the dashboard's total of auth users.
        assertEquals(galsaDex.admin.getDashboard().users.totalAuthUsers.toLong(), stats["users"])
        compose.onNodeWithText("Figures from the server").assertExists()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Starts the backend before TestBackend.galsaDex() builds the client in a test
            // instance.
            TestBackend.start()
        }
    }
}
