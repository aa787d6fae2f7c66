/*
 * Runs the search and interests screens under Robolectric against the shared test backend. The
 * wiring class declared at the end of this file builds a separate search data path per test. Every
 * name a test creates starts with a random tag, because the backend keeps data from earlier tests
 * and only tagged entries should match. The until helper advances the main looper in 50 ms steps
 * while polling. This is needed because view models resume there after requests and the search
 * debounce runs on that clock.
 */
package tj.stud.gapzan.feature.search

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
import java.io.File
import java.time.Duration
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.interests.InterestApiDataSource
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.search.data.remote.SearchFirestoreDataSource
import tj.stud.gapzan.feature.search.data.repository.InterestRepositoryImpl
import tj.stud.gapzan.feature.search.data.repository.SearchRepositoryImpl
import tj.stud.gapzan.feature.search.domain.model.SearchResultItem
import tj.stud.gapzan.feature.search.domain.model.SearchResultType
import tj.stud.gapzan.feature.search.domain.usecase.SearchEverythingUseCase
import tj.stud.gapzan.feature.search.presentation.screen.InterestUsersScreen
import tj.stud.gapzan.feature.search.presentation.screen.SearchScreen
import tj.stud.gapzan.feature.search.presentation.viewmodel.InterestUsersViewModel
import tj.stud.gapzan.feature.search.presentation.viewmodel.SearchViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp

/** The search jobs (Q1-Q4) through their screens and view models, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class SearchTest {
    /**
     * Hosts the screen under test for each test.
     */
    @get:Rule
    val compose = createComposeRule()

    /**
     * A new search wiring for each test instance, closed after each test.
     */
    private val app = SearchWiring(RuntimeEnvironment.getApplication())

    /** Names start with a fresh tag, since the backend keeps the documents and users of earlier tests. */
    private val tag = "t" + UUID.randomUUID().toString().take(8)

    /**
     * Disconnects realtime and cancels the session store's scope.
     */
    @After
    fun close() = app.close()

    @Test
    fun textSearchShowsPeopleAndGroupsAndOpensThem() = runBlocking {
        // Zarina's id is kept to check which user the Message button targets.
        val zarina = app.signUp("$tag Zarina")
        app.signUp("$tag Zafar")
        // document() with no id makes a new document id, which the opened-item check later
        // compares against.
        val group = app.firestore.collection("groups").document()
        // Lowercase copies are stored next to the display fields. The query is typed in upper case
        // below, so the match cannot rely on the original casing.
        group.set(mapOf("name" to "$tag Zarafshon club", "nameLower" to "$tag zarafshon club", "description" to "Hiking"))
        val listing = app.firestore.collection("marketplace").document("main").collection("listings").document()
        // An active listing priced 25 is found by the search and shown as the "25.0 TJS" badge,
        // yet it never appears on screen.
        listing.set(mapOf("title" to "$tag Zamin", "titleLower" to "$tag zamin", "status" to "active", "price" to 25))
        // The searcher signs in last and is left out of the people results.
        app.signUp("$tag Me")
        val vm = app.searchViewModel()
        var opened: SearchResultItem? = null
        var messaged: String? = null
        compose.setContent {
            SearchScreen(onUserClick = {}, onMessageClick = { messaged = it }, onDiscoverItemClick = { opened = it }, viewModel = vm)
        }
        // The upper-cased tag matches every name created above.
        compose.onNode(hasSetTextAction()).performTextInput(tag.uppercase())
        compose.until { vm.uiState.value.users.size == 2 }

        // The signed-in user is left out; every collection is searched, but only people and groups are shown.
        assertEquals(setOf("$tag Zarina", "$tag Zafar"), vm.uiState.value.users.map { it.displayName }.toSet())
        val listed = vm.uiState.value.itemsByType(SearchResultType.LISTING).single()
        assertEquals(listOf(listing.id, "25.0 TJS"), listOf(listed.id, listed.badge))
        compose.onNodeWithText("People").assertExists()
        compose.onNodeWithText("$tag Zamin").assertDoesNotExist()
        compose.onNodeWithText("$tag Zarafshon club").performClick()
        compose.until { opened != null }
        assertEquals(SearchResultItem(group.id, SearchResultType.GROUP, "$tag Zarafshon club", "Hiking"), opened)
        // Picks the Message button at Zarina's index among the loaded users, which assumes the
        // buttons follow the users' order.
        compose.onAllNodesWithText("Message")[vm.uiState.value.users.indexOfFirst { it.id == zarina }].performClick()
        compose.until { messaged != null }
        assertEquals(zarina, messaged)

        // The tag followed by "x" matches nothing, so the empty-results text appears.
        compose.onNode(hasSetTextAction()).performTextReplacement("${tag}x")
        compose.until { !vm.uiState.value.isSearching && !vm.uiState.value.hasResults }
        compose.onNodeWithText("Nothing found. Try another search.").assertExists()
        // With this short query the screen shows the Discover section again.
        compose.onNode(hasSetTextAction()).performTextReplacement("t ")
        compose.until { vm.uiState.value.query == "t " && compose.onAllNodesWithText("Discover").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun interestsTabShowsLiveCountsAndOpensAnInterest() = runBlocking {
        app.signUp("Reader")
        // The custom interest is stored under a slug built from its text. With tag t1234abcd the
        // slug is custom-t1234abcd-chess.
        app.interests.updateMyInterests(emptyList(), listOf("$tag chess"), null, null)
        val slug = "custom-$tag-chess"
        val vm = app.searchViewModel()
        var chosen: String? = null
        compose.setContent { SearchScreen(onUserClick = {}, onInterestClick = { chosen = it }, viewModel = vm) }
        // Switches to the interests tab before waiting for the custom interest to load.
        compose.onNodeWithText("Interests").performClick()
        compose.until { vm.uiState.value.interests.any { it.slug == slug } }
        assertEquals(1, vm.uiState.value.interests.single { it.slug == slug }.totalCount)

        // Another user choosing the interest reaches the open tab through the realtime socket. The socket opens
        // in the background, so the choice is sent again each second until one of its events has come through.
        app.galsaDex.signUp("Player")
        // Starting at 0 makes the first poll send the choice immediately.
        var sentAt = 0L
        compose.until {
            // Resends at most once a second until the live count reaches 2.
            if (System.currentTimeMillis() - sentAt > 1_000) {
                runBlocking { app.interests.updateMyInterests(emptyList(), listOf("$tag chess"), null, null) }
                sentAt = System.currentTimeMillis()
            }
            vm.uiState.value.interests.single { it.slug == slug }.totalCount == 2
        }

        val title = vm.uiState.value.interests.single { it.slug == slug }.title
        // Interest chips read "✨ " followed by the title. Scrolling first brings the chip on
        // screen so the click lands.
        compose.onNodeWithText("✨ $title").performScrollTo().performClick()
        compose.until { chosen != null }
        assertEquals(slug, chosen)
    }

    @Test
    fun usersByInterestArePagedAndFindPartnerOpensAMatch() = runBlocking {
        // Each fan signs in before updating, so every update is stored for that fan: 21 users
        // besides the seeker.
        repeat(21) { app.signUp("Fan $it").also { app.interests.updateMyInterests(emptyList(), listOf("$tag go"), null, null) } }
        val me = app.signUp("Seeker")
        app.interests.updateMyInterests(emptyList(), listOf("$tag go"), null, null)
        val vm = app.interestUsersViewModel("custom-$tag-go")
        var profile: String? = null
        compose.setContent { InterestUsersScreen(onBack = {}, onUserClick = { profile = it }, onMessageClick = {}, viewModel = vm) }
        // The first page stops at 20 of the 21 fans and reports more.
        compose.until { vm.uiState.value.users.size == 20 }
        assertTrue(vm.uiState.value.hasMore)

        // Scrolling to the last loaded row makes the list fetch the next page, which holds the
        // 21st fan.
        compose.onNode(hasScrollAction()).performScrollToIndex(19)
        compose.until { vm.uiState.value.users.size == 21 }
        // The seeker shares the interest but is never listed, and nothing remains after the second
        // page.
        assertTrue(vm.uiState.value.users.none { it.userId == me } && !vm.uiState.value.hasMore)

        compose.onNodeWithText("Find people with your interests").performClick()
        compose.until { profile != null }
        // The partner opened is one of the listed users.
        assertTrue(profile in vm.uiState.value.users.map { it.userId })
    }

    @Test
    fun findPartnerWithoutSharedInterestsSaysNoOneWasFound() = runBlocking {
        app.signUp("Loner")
        // No user holds this slug, so the list loads empty.
        val vm = app.interestUsersViewModel("custom-$tag-none")
        compose.setContent { InterestUsersScreen(onBack = {}, onUserClick = {}, onMessageClick = {}, viewModel = vm) }
        compose.until { !vm.uiState.value.isLoading }
        compose.onNodeWithText("No one found with these interests").assertExists()
        var found: String? = null
        // With no match the callback never runs, and an error message is shown instead.
        vm.findPartner { found = it }
        compose.until { vm.uiState.value.errorMessage != null }
        assertNull(found)
        // The repository reports no partner as a successful null, not as a failure.
        assertEquals(AppResult.Success(null), app.interestRepository.findPartner())
    }

    @Test
    fun shortcutsOpenGroupsAndUniversitiesAndOtherSectionsAreComingSoon() = runBlocking {
        app.signUp("Browser")
        var groups = 0
        var universities = 0
        compose.setContent {
            SearchScreen(onUserClick = {}, onGroupsClick = { groups++ }, onUniversityClick = { universities++ }, viewModel = app.searchViewModel())
        }
        // Groups and University each call their callback once.
        compose.onNodeWithText("Groups").performClick()
        compose.onNodeWithText("University").performClick()
        assertEquals(listOf(1, 1), listOf(groups, universities))

        // Pages has no screen. It opens a Coming soon dialog that OK dismisses without calling any
        // callback.
        compose.onNodeWithText("Pages").performClick()
        compose.onNodeWithText("Coming soon").assertExists()
        compose.onNodeWithText("OK").performClick()
        compose.onNodeWithText("Coming soon").assertDoesNotExist()
        assertEquals(listOf(1, 1), listOf(groups, universities))
    }

    /**
     * Waits for [condition], letting the main looper's clock run: view models resume there after their requests,
     * and the search waits out its debounce on it.
     */
    private fun ComposeContentTestRule.until(condition: () -> Boolean) = waitUntil(10_000) {
        // Each poll moves the main looper clock forward by 50 ms. waitUntil throws once ten
        // seconds pass without the condition holding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    companion object {
        /**
         * Starts the backend once, before any test in the class runs.
         */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}

/** The search and interests data paths and view models as the app wires them; one user is signed in at a time. */
internal class SearchWiring(private val context: Application) {
    /**
     * Parents the datastore's scope so close() can cancel it.
     */
    private val storeJob = Job()
    /**
     * Exposed so a test can sign up a second account without switching this wiring's session.
     */
    val galsaDex = TestBackend.galsaDex()
    /**
     * A random file name gives each wiring its own session store.
     */
    private val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
        },
    )
    /**
     * Passed to both view models, which get live interest counts through it.
     */
    private val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
    private val errors = UserFacingErrorFormatter(context)
    /**
     * Public so tests can set the signed-in user's interests directly.
     */
    val interests = InterestApiDataSource(galsaDex)
    /**
     * Shared with the view models and also called directly to check findPartner.
     */
    val interestRepository = InterestRepositoryImpl(interests, DefaultDispatcherProvider())
    /**
     * Search results exclude the user held in this session.
     */
    private val search = SearchRepositoryImpl(SearchFirestoreDataSource(firestore), session, DefaultDispatcherProvider())

    /** Registers [name], signs in as them and writes their public profile as the app does; returns their id. */
    suspend fun signUp(name: String): String {
        // The backend account name keeps only letters and digits, so "t1234abcd Zarina" becomes
        // "t1234abcdZarina". The profile keeps the full name.
        val auth = galsaDex.signUp(name.filter(Char::isLetterOrDigit))
        session.saveSession(auth.user.id, auth.token, auth.refreshToken)
        // The profile is written as the new user, with a lowercase copy of the name used for
        // matching.
        firestore.collection("users").document(auth.user.id)
            .set(mapOf("displayName" to name, "displayNameLower" to name.lowercase()))
        return auth.user.id
    }

    fun searchViewModel() = SearchViewModel(errors, SearchEverythingUseCase(search), interestRepository, realtime)

    /**
     * The interest slug reaches the view model through the "interestSlug" key.
     */
    fun interestUsersViewModel(slug: String) =
        InterestUsersViewModel(errors, SavedStateHandle(mapOf("interestSlug" to slug)), interestRepository, realtime)

    /**
     * No database is opened here, so only realtime and the datastore scope need releasing.
     */
    fun close() {
        realtime.disconnect()
        storeJob.cancel()
    }
}
