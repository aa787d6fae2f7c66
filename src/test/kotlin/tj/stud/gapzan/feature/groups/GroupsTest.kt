/*
 * Tests the groups list, create and detail flows against the test backend, using GroupsWiring
 * instead of HomeWiring. GroupsWiring builds its own session, firestore, database and repository,
 * and every test body runs inside runBlocking, so suspend calls such as signUp and create are made
 * directly. Each test signs users up in a set order, since the last sign-up becomes the user the
 * repository acts for. Checks cover the view models' uiState, the rendered text, and raw member
 * documents read straight from firestore. Names carry a per-instance tag because groups persist
 * across tests.
 */
package tj.stud.gapzan.feature.groups

import android.app.Application
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
import java.io.File
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.data.storage.GapZanStorage
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.groups.data.remote.GroupsFirestoreDataSource
import tj.stud.gapzan.feature.groups.data.remote.GroupsStorageDataSource
import tj.stud.gapzan.feature.groups.data.repository.GroupsRepositoryImpl
import tj.stud.gapzan.feature.groups.domain.model.CreateGroupRequest
import tj.stud.gapzan.feature.groups.domain.model.Group
import tj.stud.gapzan.feature.groups.domain.model.GroupPrivacy
import tj.stud.gapzan.feature.groups.domain.usecase.CreateGroupUseCase
import tj.stud.gapzan.feature.groups.domain.usecase.GetDiscoverGroupsUseCase
import tj.stud.gapzan.feature.groups.domain.usecase.GetGroupUseCase
import tj.stud.gapzan.feature.groups.domain.usecase.GetMyGroupsUseCase
import tj.stud.gapzan.feature.groups.domain.usecase.JoinGroupUseCase
import tj.stud.gapzan.feature.groups.domain.usecase.LeaveGroupUseCase
import tj.stud.gapzan.feature.groups.domain.usecase.SearchGroupsUseCase
import tj.stud.gapzan.feature.groups.domain.usecase.UploadGroupPhotoUseCase
import tj.stud.gapzan.feature.groups.presentation.screen.CreateGroupScreen
import tj.stud.gapzan.feature.groups.presentation.screen.GroupDetailScreen
import tj.stud.gapzan.feature.groups.presentation.screen.GroupsListScreen
import tj.stud.gapzan.feature.groups.presentation.viewmodel.CreateGroupViewModel
import tj.stud.gapzan.feature.groups.presentation.viewmodel.GroupDetailViewModel
import tj.stud.gapzan.feature.groups.presentation.viewmodel.GroupsListViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp
import tj.stud.gapzan.testing.awaitValue
import tj.stud.gapzan.testing.until

/** The groups jobs (G1-G3) through their screens and view models, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GroupsTest {
    /**
     * Only one setContent is allowed per test; tests using a second view model check it without a
     * screen.
     */
    @get:Rule
    val compose = createComposeRule()

    /**
     * JUnit creates a fresh instance per test, so each test gets its own wiring and session file,
     * released in close().
     */
    private val app = GroupsWiring(RuntimeEnvironment.getApplication())

    /** Names start with a fresh tag, since the backend keeps every group of earlier tests. */
    private val tag = "t" + UUID.randomUUID().toString().take(8)

    @After
    fun close() = app.close()

    @Test
    fun listShowsMyAndPublicGroupsSearchesByNamePrefixAndOpensAGroup() = runBlocking {
        // Other creates a public and a private group; Me then signs up and creates a private
        // group, becoming the current user.
        app.signUp("Other")
        val chess = app.create("$tag Chess")
        val secret = app.create("$tag Secret", GroupPrivacy.PRIVATE)
        app.signUp("Me")
        val books = app.create("$tag Books", GroupPrivacy.PRIVATE)
        val vm = app.listViewModel()
        var opened: String? = null
        compose.setContent { GroupsListScreen(onOpenSearch = {}, onCreateGroup = {}, onOpenGroup = { opened = it }, vm = vm) }
        compose.until { !vm.uiState.value.isLoading }

        // My groups must contain exactly Books: a private group still counts for its own member,
        // while Other's groups do not.
        assertEquals(listOf(books.id), vm.uiState.value.myGroups.map { it.id })
        val discover = vm.uiState.value.discoverGroups.map { it.id }
        assertTrue(chess.id in discover)
        // A private group must stay out of discover, even though it exists.
        assertFalse(secret.id in discover)
        // A private group is not found by name either.
        assertEquals(AppResult.Success(emptyList<Group>()), SearchGroupsUseCase(app.repository)("$tag Secret"))
        compose.onNodeWithText("My groups").assertExists()
        compose.onNodeWithText("$tag Books").assertExists()

        // An upper-cased tag plus "CH" checks case-insensitive prefix search: it matches Chess but
        // neither Secret nor Books.
        compose.onNode(hasSetTextAction()).performTextInput("${tag.uppercase()} CH")
        compose.until { vm.uiState.value.searchResults.isNotEmpty() }
        assertEquals(listOf(chess.id), vm.uiState.value.searchResults.map { it.id })
        compose.onNodeWithText("$tag Chess").performClick()
        // The click callback may fire after a recomposition, so the test waits for it before
        // checking the id.
        compose.until { opened != null }
        assertEquals(chess.id, opened)

        // Under two characters no search is sent and the results are cleared.
        vm.onQueryChange(" c ")
        // " c " trims to a single character, which is below the search threshold.
        assertTrue(vm.uiState.value.searchResults.isEmpty())
        assertEquals(AppResult.Success(emptyList<Group>()), SearchGroupsUseCase(app.repository)(" c "))
    }

    @Test
    fun createdGroupIsStoredWithItsPhotoAndTheCreatorAsAdminMember() = runBlocking {
        // The returned id is used below to find Founder's member document.
        val me = app.signUp("Founder")
        val vm = app.createViewModel()
        var created = false
        compose.setContent { CreateGroupScreen(onCreated = { created = true }, onBack = {}, viewModel = vm) }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("$tag Hikers")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Weekend trips")
        // The photo is set on the view model directly; imageUri writes a 7-byte file.
        vm.onPhotoPicked(app.imageUri())
        compose.onNodeWithText("Create").performClick()
        compose.until { created }

        // Founder is new, so the single group can only be the one just created.
        val group = (app.repository.getMyGroups() as AppResult.Success).data.single()
        assertEquals("$tag Hikers", group.name)
        assertEquals("Founder", group.creatorDisplayName)
        assertEquals(1, group.memberCount)
        assertTrue(group.isMember)
        // The uploaded photo, downloaded through its URL, must match the 7 bytes written by
        // imageUri.
        assertEquals(7, URL(group.photoUrl).readBytes().size)
        // Members live in a subcollection of the group keyed by user id; the creator's role must
        // be admin.
        val member = app.firestore.collection("groups").document(group.id).collection("members").document(me).get()
        assertEquals("admin", member.getString("role"))
    }

    @Test
    fun blankNameIsRefusedBeforeAnythingIsStored() = runBlocking {
        app.signUp("Founder")
        val vm = app.createViewModel()
        // A name of only spaces must be refused before any upload or write.
        vm.onNameChange("   ")
        vm.create()
        awaitValue { vm.uiState.value.errorMessage }
        // No upload may have started for a refused name.
        assertFalse(vm.uiState.value.isUploading)
        assertTrue((app.repository.getMyGroups() as AppResult.Success).data.isEmpty())
        // The use case alone also rejects a blank name, as a Validation error rather than any
        // other failure.
        assertTrue(CreateGroupUseCase(app.repository)(CreateGroupRequest(" ", "", GroupPrivacy.PUBLIC)).isValidationError())
    }

    @Test
    fun joiningAndLeavingAGroupChangesMembershipAndCount() = runBlocking {
        // Owner creates the group, so its count starts at 1; Runner then joins, bringing it to 2.
        app.signUp("Owner")
        val group = app.create("$tag Runners")
        val me = app.signUp("Runner")
        val vm = app.detailViewModel(group.id)
        compose.setContent { GroupDetailScreen(onBack = {}, viewModel = vm) }
        compose.until { vm.uiState.value.group != null }

        compose.onNodeWithText("Join").performClick()
        compose.until { vm.uiState.value.group?.isMember == true }
        assertEquals(2, vm.uiState.value.group?.memberCount)
        val members = app.firestore.collection("groups").document(group.id).collection("members")
        // A joined user's member document carries the role member, unlike the creator's admin.
        assertEquals("member", members.document(me).get().getString("role"))
        // Joining again, as from a double tap, leaves the count as it is.
        assertEquals(2, (app.repository.joinGroup(group.id) as AppResult.Success).data.memberCount)

        compose.onNodeWithText("Leave").performClick()
        compose.until { vm.uiState.value.group?.isMember == false }
        assertEquals(1, vm.uiState.value.group?.memberCount)
        assertFalse(members.document(me).get().exists)
        // Leaving again when not a member keeps the count at 1.
        assertEquals(1, (app.repository.leaveGroup(group.id) as AppResult.Success).data.memberCount)
    }

    @Test
    fun missingGroupAndSignedOutJoinAreErrors() = runBlocking {
        app.signUp("Owner")
        val group = app.create("$tag Quiet")
        // For an unknown id the view model must end with an error message and no group.
        val vm = app.detailViewModel("no-such-group")
        awaitValue { vm.uiState.value.errorMessage }
        assertNull(vm.uiState.value.group)

        // Once the session is cleared, joining must fail with an Auth error.
        app.session.clearSession()
        val result = app.repository.joinGroup(group.id)
        assertTrue((result as AppResult.Error).exception is AppException.Auth)
        // A new user is signed in only to read the group back and confirm that the failed join
        // left the count at 1.
        app.signUp("Checker")
        assertEquals(1, (app.repository.getGroup(group.id) as AppResult.Success).data.memberCount)
    }

    /**
     * True only for an Error that wraps an AppException.Validation; a Success or any other error
     * is false.
     */
    private fun AppResult<*>.isValidationError() = this is AppResult.Error && exception is AppException.Validation

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Runs once before all tests; the backend keeps every group for the whole class.
            TestBackend.start()
        }
    }
}

/** The groups data path and view models as the app wires them; one user is signed in at a time. */
internal class GroupsWiring(private val context: Application) {
    /**
     * Parent job of the DataStore's scope; close() cancels it so the store's coroutines stop with
     * the test.
     */
    private val storeJob = Job()
    private val galsaDex = TestBackend.galsaDex()
    val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            // A random file name gives each wiring its own preferences file, so two DataStores
            // never share a file across tests.
            File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
        },
    )
    /**
     * The realtime service is given the same session that the repository uses.
     */
    private val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
    /**
     * Builds the app database on the Robolectric context; close() closes it.
     */
    private val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    private val errors = UserFacingErrorFormatter(context)
    /**
     * The session is passed both through AuthUserContext and directly, and both reflect whoever
     * signUp signed in last.
     */
    val repository = GroupsRepositoryImpl(
        GroupsFirestoreDataSource(firestore, AuthUserContext(session, GapZanDatabaseModule.provideAppUserDao(db))),
        GroupsStorageDataSource(GapZanStorage(GalsaDexModule.provideMiniStorage(galsaDex), context)),
        DefaultDispatcherProvider(),
        session,
    )

    /** Registers [name], signs in as them and writes their public profile; returns their id. */
    suspend fun signUp(name: String): String {
        // Saving the session makes every later repository call act as this user until the next
        // signUp or clearSession.
        val auth = galsaDex.signUp(name)
        session.saveSession(auth.user.id, auth.token, auth.refreshToken)
        // Writes a users document holding the displayName.
        firestore.collection("users").document(auth.user.id).set(mapOf("displayName" to name))
        return auth.user.id
    }

    /**
     * Creates a group as the current user with an empty description; an error result fails the
     * cast.
     */
    suspend fun create(name: String, privacy: GroupPrivacy = GroupPrivacy.PUBLIC): Group =
        (repository.createGroup(CreateGroupRequest(name, "", privacy)) as AppResult.Success).data

    /**
     * Writes seven fixed bytes to a uniquely named cache file, so upload tests can expect exactly
     * 7 bytes back from the photo URL.
     */
    fun imageUri(): Uri = Uri.fromFile(File(context.cacheDir, "pick-${UUID.randomUUID()}.jpg").apply {
        writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 0xFF.toByte(), 0xD9.toByte()))
    })

    fun listViewModel() = GroupsListViewModel(
        errors, GetMyGroupsUseCase(repository), GetDiscoverGroupsUseCase(repository), SearchGroupsUseCase(repository),
    )

    fun createViewModel() = CreateGroupViewModel(errors, CreateGroupUseCase(repository), UploadGroupPhotoUseCase(repository))

    fun detailViewModel(groupId: String) = GroupDetailViewModel(
        errors, SavedStateHandle(mapOf("groupId" to groupId)), GetGroupUseCase(repository), JoinGroupUseCase(repository),
        LeaveGroupUseCase(repository),
    )

    /**
     * Disconnects realtime, closes the database, then cancels the DataStore job, releasing
     * everything this wiring opened.
     */
    fun close() {
        realtime.disconnect()
        db.close()
        storeJob.cancel()
    }
}
