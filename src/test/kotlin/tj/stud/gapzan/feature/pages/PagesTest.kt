/*
 * Runs the pages feature through its Compose screens and view models on Robolectric against the
 * shared test backend. PagesWiring builds the repository from a remote document source and a
 * storage source over one session, so the user that signUp saved last is the one the repository
 * and view models act for. Tests switch users mid-test by signing up again, which is how ownership
 * and following are set up before a view model is built. Because the backend keeps pages across
 * tests, page names carry a random tag and searches and assertions key on it.
 */
package tj.stud.gapzan.feature.pages

import android.app.Application
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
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
import tj.stud.gapzan.feature.pages.data.remote.PagesFirestoreDataSource
import tj.stud.gapzan.feature.pages.data.remote.PagesStorageDataSource
import tj.stud.gapzan.feature.pages.data.repository.PagesRepositoryImpl
import tj.stud.gapzan.feature.pages.domain.model.CreatePageRequest
import tj.stud.gapzan.feature.pages.domain.model.Page
import tj.stud.gapzan.feature.pages.domain.usecase.CreatePageUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.FollowPageUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.GetDiscoverPagesUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.GetFollowingPagesUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.GetMyPagesUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.GetPageUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.SearchPagesUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.UnfollowPageUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.UploadPagePhotoUseCase
import tj.stud.gapzan.feature.pages.presentation.screen.CreatePageScreen
import tj.stud.gapzan.feature.pages.presentation.screen.PageDetailScreen
import tj.stud.gapzan.feature.pages.presentation.screen.PagesListScreen
import tj.stud.gapzan.feature.pages.presentation.viewmodel.CreatePageViewModel
import tj.stud.gapzan.feature.pages.presentation.viewmodel.PageDetailViewModel
import tj.stud.gapzan.feature.pages.presentation.viewmodel.PagesListViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp
import tj.stud.gapzan.testing.awaitValue
import tj.stud.gapzan.testing.until

/** The pages jobs (PG1-PG3) through their screens and view models, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PagesTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * One wiring per test instance, released by close() after each test.
     */
    private val app = PagesWiring(RuntimeEnvironment.getApplication())

    /** Names start with a fresh tag, since the backend keeps every page of earlier tests. */
    private val tag = "t" + UUID.randomUUID().toString().take(8)

    @After
    fun close() = app.close()

    /** A tall screen, so an own page shows in all three sections at once. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun listShowsMyFollowedAndOtherPagesSearchesAndOpensAPage() = runBlocking {
        // Other owns Cafe and Zoo, then Me signs up, owns Books and follows Cafe, so each section
        // has a known expected content.
        app.signUp("Other")
        val cafe = app.create("$tag Cafe")
        val zoo = app.create("$tag Zoo")
        app.signUp("Me")
        val books = app.create("$tag Books")
        app.repository.followPage(cafe.id)
        val vm = app.listViewModel()
        var opened: String? = null
        var creating = false
        compose.setContent {
            PagesListScreen(onBack = {}, onNavigateToCreate = { creating = true }, onNavigateToDetail = { opened = it }, viewModel = vm)
        }
        // The three lists load asynchronously; the assertions wait until loading ends.
        compose.until { !vm.uiState.value.isLoading }

        // Own pages are followed by their owner and are among the newest, so one page sits in all three sections.
        assertEquals(listOf(books.id), vm.uiState.value.myPages.map { it.id })
        // Books is listed because an owner follows their own page; Cafe is listed because of the
        // explicit follow.
        assertEquals(setOf(books.id, cafe.id), vm.uiState.value.followingPages.map { it.id }.toSet())
        // containsAll rather than equality, because Discover also lists pages left by earlier
        // tests.
        assertTrue(vm.uiState.value.discoverPages.map { it.id }.containsAll(listOf(books.id, cafe.id, zoo.id)))
        // The create button only calls onNavigateToCreate; no page is made here.
        compose.onNodeWithContentDescription("Create page").performClick()
        compose.until { creating }

        // Typed in upper case and cut short, the query must still match only the Zoo page, so
        // matching ignores case and accepts a partial name.
        compose.onNode(hasSetTextAction()).performTextInput("${tag.uppercase()} ZO")
        compose.until { vm.uiState.value.searchResults.isNotEmpty() }
        assertEquals(listOf(zoo.id), vm.uiState.value.searchResults.map { it.id })
        // Tapping the result row passes the page id to onNavigateToDetail.
        compose.onNodeWithText("$tag Zoo").performClick()
        compose.until { opened != null }
        assertEquals(zoo.id, opened)
        // A one-letter query padded with spaces returns an empty success rather than an error.
        assertEquals(AppResult.Success(emptyList<Page>()), SearchPagesUseCase(app.repository)(" z "))
    }

    @Test
    fun createdPageIsStoredWithItsPhotoAndTheOwnerAsFirstFollower() = runBlocking {
        val me = app.signUp("Owner")
        val vm = app.createViewModel()
        var created = false
        compose.setContent { CreatePageScreen(onCreated = { created = true }, onBack = {}, viewModel = vm) }
        // Fields are taken by position: name, category, description.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("$tag Bakery")
        fields[1].performTextInput("Food")
        fields[2].performTextInput("Fresh bread")
        // The photo is handed to the view model directly, with no picker.
        vm.onPhotoPicked(app.imageUri())
        compose.onNodeWithText("Create").performClick()
        compose.until { created }

        val page = (app.repository.getMyPages() as AppResult.Success).data.single()
        assertEquals(listOf("$tag Bakery", "Food", "Fresh bread", "Owner"), listOf(page.name, page.category, page.description, page.ownerDisplayName))
        // The owner counts as the first follower, so a new page starts at one.
        assertEquals(1, page.followerCount)
        assertTrue(page.isFollowing)
        // The stored photo URL serves back exactly the seven bytes imageUri wrote.
        assertEquals(7, URL(page.photoUrl).readBytes().size)
        // The follower record is a document keyed by the user id under the page's followers
        // collection.
        assertTrue(app.firestore.collection("pages").document(page.id).collection("followers").document(me).get().exists)
    }

    @Test
    fun blankNameIsRefusedBeforeAnythingIsStored() = runBlocking {
        app.signUp("Owner")
        val vm = app.createViewModel()
        // A name of only a space counts as blank.
        vm.onNameChange(" ")
        vm.create()
        // The error message only appears once the create attempt has finished.
        awaitValue { vm.uiState.value.errorMessage }
        // Creation must stop before any upload starts.
        assertFalse(vm.uiState.value.isUploading)
        assertTrue((app.repository.getMyPages() as AppResult.Success).data.isEmpty())
        // The use case also refuses a blank name by itself, with a Validation error, apart from
        // the view model.
        val result = CreatePageUseCase(app.repository)(CreatePageRequest("", "", ""))
        assertTrue((result as AppResult.Error).exception is AppException.Validation)
    }

    @Test
    fun followingAndUnfollowingAPageChangesTheFollowerCount() = runBlocking {
        app.signUp("Owner")
        // The owner's own follow makes the count one before the visitor acts.
        val page = app.create("$tag Museum")
        val me = app.signUp("Visitor")
        val vm = app.detailViewModel(page.id)
        compose.setContent { PageDetailScreen(onBack = {}, viewModel = vm) }
        compose.until { vm.uiState.value.page != null }

        // Follow moves the count from 1 to 2 and writes a follower document for the visitor.
        compose.onNodeWithText("Follow").performClick()
        compose.until { vm.uiState.value.page?.isFollowing == true }
        assertEquals(2, vm.uiState.value.page?.followerCount)
        val followers = app.firestore.collection("pages").document(page.id).collection("followers")
        assertTrue(followers.document(me).get().exists)

        // Unfollow returns the count to 1 and deletes that document.
        compose.onNodeWithText("Unfollow").performClick()
        compose.until { vm.uiState.value.page?.isFollowing == false }
        assertEquals(1, vm.uiState.value.page?.followerCount)
        assertFalse(followers.document(me).get().exists)
    }

    @Test
    fun missingPageAndSignedOutFollowAreErrors() = runBlocking {
        app.signUp("Owner")
        val page = app.create("$tag Quiet")
        // An unknown page id reported through SavedStateHandle leaves page null and sets an error.
        val vm = app.detailViewModel("no-such-page")
        awaitValue { vm.uiState.value.errorMessage }
        assertNull(vm.uiState.value.page)

        // With the session cleared, following fails with an Auth error.
        app.session.clearSession()
        val result = app.repository.followPage(page.id)
        assertTrue((result as AppResult.Error).exception is AppException.Auth)
        // A new user reads the page, and its count still holds only the owner, so the refused
        // follow wrote nothing.
        app.signUp("Checker")
        assertEquals(1, (app.repository.getPage(page.id) as AppResult.Success).data.followerCount)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Runs once before any test in this class.
            TestBackend.start()
        }
    }
}

/** The pages data path and view models as the app wires them; one user is signed in at a time. */
internal class PagesWiring(private val context: Application) {
    /**
     * Parent job of the session store's scope; close() cancels it.
     */
    private val storeJob = Job()
    private val galsaDex = TestBackend.galsaDex()
    /**
     * A randomly named file per wiring keeps sessions from earlier tests out and keeps two live
     * DataStores off one file.
     */
    val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
        },
    )
    private val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
    /**
     * The database only backs the user lookup that the remote source uses to find the signed-in
     * user.
     */
    private val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    private val errors = UserFacingErrorFormatter(context)
    /**
     * The repository also takes the session, which it consults for the signed-in user, as the Auth
     * error in the last test shows.
     */
    val repository = PagesRepositoryImpl(
        PagesFirestoreDataSource(firestore, AuthUserContext(session, GapZanDatabaseModule.provideAppUserDao(db))),
        PagesStorageDataSource(GapZanStorage(GalsaDexModule.provideMiniStorage(galsaDex), context)),
        DefaultDispatcherProvider(),
        session,
    )

    /** Registers [name], signs in as them and writes their public profile; returns their id. */
    suspend fun signUp(name: String): String {
        val auth = galsaDex.signUp(name)
        session.saveSession(auth.user.id, auth.token, auth.refreshToken)
        // This displayName is what a page created by the user reports as ownerDisplayName, as the
        // create test checks.
        firestore.collection("users").document(auth.user.id).set(mapOf("displayName" to name))
        return auth.user.id
    }

    /**
     * Category and description are left blank; the cast fails the test if creation returns an
     * error.
     */
    suspend fun create(name: String): Page =
        (repository.createPage(CreatePageRequest(name, "", "")) as AppResult.Success).data

    /**
     * Writes seven fixed bytes to a new, randomly named file in the cache directory and returns
     * its file URI.
     */
    fun imageUri(): Uri = Uri.fromFile(File(context.cacheDir, "pick-${UUID.randomUUID()}.jpg").apply {
        writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 0xFF.toByte(), 0xD9.toByte()))
    })

    fun listViewModel() = PagesListViewModel(
        GetMyPagesUseCase(repository), GetFollowingPagesUseCase(repository), GetDiscoverPagesUseCase(repository),
        SearchPagesUseCase(repository),
    )

    fun createViewModel() = CreatePageViewModel(errors, CreatePageUseCase(repository), UploadPagePhotoUseCase(repository))

    /**
     * The page id is passed through SavedStateHandle under "pageId", the key the view model reads.
     */
    fun detailViewModel(pageId: String) = PageDetailViewModel(
        errors, SavedStateHandle(mapOf("pageId" to pageId)), GetPageUseCase(repository), FollowPageUseCase(repository),
        UnfollowPageUseCase(repository),
    )

    fun close() {
        // Disconnects first, so no realtime work touches the database after it closes.
        realtime.disconnect()
        db.close()
        storeJob.cancel()
    }
}
