/*
 * Drives the university list, detail and create screens through their view models under
 * Robolectric, against a test backend started once per class. UniversityWiring builds the data
 * path: a DataStore-backed session, the realtime service, the Firestore wrapper and storage, all
 * feeding one repository that every view model it creates shares. Tests sign up to get a session,
 * then act through the UI, or call the repository directly to set up or check data. The backend
 * keeps data across tests, so names created here carry a random tag, and searching by that tag
 * isolates them. The local until helper advances the main looper's clock while waiting, which lets
 * debounced searches and resumed coroutines make progress.
 */
package tj.stud.gapzan.feature.university

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.lifecycle.SavedStateHandle
import java.io.File
import java.net.URL
import java.time.Duration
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.data.storage.GapZanStorage
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.university.data.catalog.TajikistanUniversityCatalog
import tj.stud.gapzan.feature.university.data.remote.UniversityFirestoreDataSource
import tj.stud.gapzan.feature.university.data.remote.UniversityStorageDataSource
import tj.stud.gapzan.feature.university.data.repository.UniversityRepositoryImpl
import tj.stud.gapzan.feature.university.domain.model.CreateFacultyRequest
import tj.stud.gapzan.feature.university.domain.model.CreateUniversityRequest
import tj.stud.gapzan.feature.university.domain.model.University
import tj.stud.gapzan.feature.university.presentation.screen.CreateFacultyScreen
import tj.stud.gapzan.feature.university.presentation.screen.CreateUniversityScreen
import tj.stud.gapzan.feature.university.presentation.screen.UniversityDetailScreen
import tj.stud.gapzan.feature.university.presentation.screen.UniversityListScreen
import tj.stud.gapzan.feature.university.presentation.viewmodel.CreateFacultyViewModel
import tj.stud.gapzan.feature.university.presentation.viewmodel.CreateUniversityViewModel
import tj.stud.gapzan.feature.university.presentation.viewmodel.UniversityDetailViewModel
import tj.stud.gapzan.feature.university.presentation.viewmodel.UniversityListViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp

/** The university jobs (UN1-UN5) through their screens and view models, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UniversityTest {
    @get:Rule
    val compose = createComposeRule()

    private val app = UniversityWiring(RuntimeEnvironment.getApplication())

    /** Names start with a fresh tag, since the backend keeps every university of earlier tests. */
    private val tag = "t" + UUID.randomUUID().toString().take(8)

    @After
    fun close() = app.close()

    @Test
    fun catalogueIsSeededListedAndSearchedByNamePrefix() = runBlocking {
        app.signUp("Student")
        val vm = app.listViewModel()
        var opened: String? = null
        var creating = false
        compose.setContent {
            UniversityListScreen(onBack = {}, onCreateUniversity = { creating = true }, onUniversityClick = { opened = it }, viewModel = vm)
        }
        // Waits for the first load before the list is read.
        compose.until { !vm.uiState.value.isLoading }
        val ids = vm.uiState.value.items.map { it.id }
        // containsAll rather than equality, since universities created by earlier tests stay in
        // the backend next to the seeded catalogue.
        assertTrue(ids.containsAll(TajikistanUniversityCatalog.entries.map { it.id }))
        // Comparing the names with a sorted copy of themselves checks that the list comes back
        // ordered by name.
        assertEquals(vm.uiState.value.items.map { it.name }.sorted(), vm.uiState.value.items.map { it.name })

        // The query is lowercase while the matching names start with a capital, so the search has
        // to ignore case to return the three expected ids.
        compose.onNode(hasSetTextAction()).performTextInput("худжанд")
        // Both conditions are awaited so that a list left over from before the debounce is not
        // read by mistake.
        compose.until { !vm.uiState.value.isLoading && vm.uiState.value.items.size == 3 }
        assertEquals(setOf("tj-khgu", "tj-khmi", "tj-khpi"), vm.uiState.value.items.map { it.id }.toSet())
        // Clicking an item passes that university's id to onUniversityClick.
        compose.onNodeWithText("Худжандский медицинский колледж").performClick()
        compose.until { opened != null }
        assertEquals("tj-khmi", opened)
        compose.onNodeWithContentDescription("Add university").performClick()
        compose.until { creating }
    }

    @Test
    fun markingStudiedHereCountsEachAlumnusOnce() = runBlocking {
        val me = app.signUp("Alumnus")
        val university = app.createUniversity("$tag Academy")
        val vm = app.listViewModel()
        compose.setContent { UniversityListScreen(onBack = {}, onCreateUniversity = {}, onUniversityClick = {}, viewModel = vm) }
        // The random tag matches only the university this test created.
        compose.onNode(hasSetTextAction()).performTextInput(tag)
        compose.until { vm.uiState.value.items.map { it.id } == listOf(university.id) }

        compose.onNodeWithText("I studied here").performClick()
        // The state flips to studiedByMe only after the mark has been stored, and then the count
        // is read.
        compose.until { vm.uiState.value.items.single().studiedByMe }
        assertEquals(1, vm.uiState.value.items.single().alumniCount)
        compose.onNodeWithText("You studied here").assertExists()
        // Membership is a document under the university's alumni subcollection, keyed by the user
        // id.
        val alumni = app.firestore.collection("universities").document(university.id).collection("alumni")
        assertTrue(alumni.document(me).get().exists)

        // Marking again as the same user leaves the count at 1, so each alumnus is counted once.
        assertEquals(1, (app.repository.markStudiedHere(university.id) as AppResult.Success).data.alumniCount)
        app.session.clearSession()
        // Without a session the repository returns an Error instead of throwing.
        assertTrue(app.repository.markStudiedHere(university.id) is AppResult.Error)
    }

    @Test
    fun addedUniversityIsStoredWithItsLogoAndABlankNameIsNotSaved() = runBlocking {
        app.signUp("Founder")
        val vm = app.createUniversityViewModel()
        var saved = false
        compose.setContent { CreateUniversityScreen(onSuccess = { saved = true }, onBack = {}, viewModel = vm) }
        // Save with every field blank must neither leave the view model saving nor call onSuccess.
        compose.onNodeWithText("Save").performClick()
        compose.waitForIdle()
        assertFalse(vm.uiState.value.isSaving)
        assertFalse(saved)

        // The text fields are matched by order: name, city, then description, as the assertion
        // below reads them back.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("$tag Institute")
        fields[1].performTextInput("Khorog")
        fields[2].performTextInput("Mountain studies")
        // The logo is handed straight to the view model, since no picker runs in the test.
        vm.onLogoPicked(app.imageUri())
        compose.onNodeWithText("Save").performClick()
        compose.until { saved }

        // Searching by the tag must find exactly the one saved university.
        val stored = (app.repository.searchUniversities(tag) as AppResult.Success).data.single()
        assertEquals(listOf("$tag Institute", "Khorog", "Mountain studies"), listOf(stored.name, stored.city, stored.description))
        // The logo URL serves the seven bytes that imageUri wrote, so the upload kept the file's
        // length.
        assertEquals(7, URL(stored.logoUrl).readBytes().size)
    }

    @Test
    fun detailListsFacultiesAndOpensAddFaculty() = runBlocking {
        app.signUp("Dean")
        val university = app.createUniversity("$tag College")
        // Physics is created before Biology, yet the detail lists Biology first.
        app.repository.createFaculty(CreateFacultyRequest(university.id, "Physics", "Matter"))
        app.repository.createFaculty(CreateFacultyRequest(university.id, "Biology", ""))
        val detail = app.detailViewModel(university.id)
        var addFacultyTo: String? = null
        compose.setContent { UniversityDetailScreen(onBack = {}, onCreateFaculty = { addFacultyTo = it }, viewModel = detail) }
        compose.until { !detail.uiState.value.isLoading }
        assertEquals(listOf("Biology", "Physics"), detail.uiState.value.faculties.map { it.name })
        compose.onNodeWithText("Physics").assertExists()
        // The button is scrolled into view first, since it can sit below the faculty list.
        compose.onNodeWithText("Add faculty").performScrollTo().performClick()
        compose.until { addFacultyTo != null }
        assertEquals(university.id, addFacultyTo)
    }

    @Test
    fun createFacultyScreenSavesAndReportsSuccess() = runBlocking {
        app.signUp("Dean")
        val university = app.createUniversity("$tag School")
        val vm = app.createFacultyViewModel(university.id)
        var saved = false
        compose.setContent { CreateFacultyScreen(onSuccess = { saved = true }, onBack = {}, viewModel = vm) }
        // The first field takes the name and the second the description.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Law")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Civil and criminal")
        compose.onNodeWithText("Save").performClick()
        compose.until { saved }
        val faculty = (app.repository.getFaculties(university.id) as AppResult.Success).data.single()
        // The faculty holds the university id that the view model got through its
        // SavedStateHandle.
        assertEquals(listOf("Law", "Civil and criminal", university.id), listOf(faculty.name, faculty.description, faculty.universityId))
    }

    @Test
    fun missingUniversityShowsNotFound() = runBlocking<Unit> {
        app.signUp("Visitor")
        // No university has this id, so the detail load ends with an error.
        val vm = app.detailViewModel("no-such-university")
        compose.setContent { UniversityDetailScreen(onBack = {}, onCreateFaculty = {}, viewModel = vm) }
        compose.until { !vm.uiState.value.isLoading }
        assertNull(vm.uiState.value.university)
        assertEquals("University not found", vm.uiState.value.errorMessage)
        compose.onNodeWithText("University not found").assertExists()
    }

    /**
     * Waits for [condition], letting the main looper's clock run: view models resume there after their requests,
     * and the list's search waits out its debounce on it.
     */
    private fun ComposeContentTestRule.until(condition: () -> Boolean) = waitUntil(10_000) {
        // Each poll advances the main looper by 50 ms of clock time, so a debounce of N ms passes
        // after about N / 50 polls, within the 10 second limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Starts the backend once before any test instance builds its wiring.
            TestBackend.start()
        }
    }
}

/** The university data path and view models as the app wires them; one user is signed in at a time. */
internal class UniversityWiring(private val context: Application) {
    /**
     * Parent job of the DataStore's scope; cancelling it in close() stops that DataStore's
     * coroutines.
     */
    private val storeJob = Job()
    /**
     * The client returned by TestBackend.galsaDex() backs sign-up and every provider built below.
     */
    private val galsaDex = TestBackend.galsaDex()
    /**
     * Each wiring writes its session to a new file with a random name, so no session from an
     * earlier test is read back, and two DataStores never share one file.
     */
    val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
        },
    )
    /**
     * The realtime service is given the session and is disconnected in close().
     */
    private val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    val firestore = GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime)
    private val errors = UserFacingErrorFormatter(context)
    /**
     * markStudiedHere depends on this session, which is why clearing it makes the call fail.
     */
    val repository = UniversityRepositoryImpl(
        UniversityFirestoreDataSource(firestore),
        UniversityStorageDataSource(GapZanStorage(GalsaDexModule.provideMiniStorage(galsaDex), context)),
        DefaultDispatcherProvider(),
        session,
    )

    /** Registers [name] and signs in as them; returns their id. */
    suspend fun signUp(name: String): String {
        // Saving the new user's tokens replaces the previous session, so every later call acts as
        // this user.
        val auth = galsaDex.signUp(name)
        session.saveSession(auth.user.id, auth.token, auth.refreshToken)
        return auth.user.id
    }

    /**
     * Casts to Success, so a failed creation ends the test with a ClassCastException.
     */
    suspend fun createUniversity(name: String): University =
        (repository.createUniversity(CreateUniversityRequest(name, "Dushanbe", "", null)) as AppResult.Success).data

    /**
     * Each call writes seven fixed bytes to a new file in the cache directory; a test checks the
     * uploaded logo has this length.
     */
    fun imageUri(): Uri = Uri.fromFile(File(context.cacheDir, "pick-${UUID.randomUUID()}.jpg").apply {
        writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 0xFF.toByte(), 0xD9.toByte()))
    })

    fun listViewModel() = UniversityListViewModel(errors, repository)

    fun createUniversityViewModel() = CreateUniversityViewModel(repository)

    /**
     * The id is passed through a SavedStateHandle under the universityId key.
     */
    fun detailViewModel(universityId: String) =
        UniversityDetailViewModel(errors, SavedStateHandle(mapOf("universityId" to universityId)), repository)

    fun createFacultyViewModel(universityId: String) =
        CreateFacultyViewModel(SavedStateHandle(mapOf("universityId" to universityId)), repository)

    /**
     * Disconnects the realtime service and stops the DataStore scope.
     */
    fun close() {
        realtime.disconnect()
        storeJob.cancel()
    }
}
