/*
 * Tests the event list, create and detail flows end to end under Robolectric, through Compose
 * screens and their view models. Events are seeded through EventsRepositoryImpl as whichever user
 * HomeWiring signed in last, with start times set relative to the current clock. The repository
 * also stores event photos through a storage data source built on the same backend. Screens report
 * navigation through callbacks that the tests capture in local variables. Because the backend
 * keeps events between tests, titles carry a per-instance tag, list checks test membership instead
 * of equality, and "my events" checks rely on a freshly signed-up user.
 */
package tj.stud.gapzan.feature.events

import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.SavedStateHandle
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.storage.GapZanStorage
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.events.data.remote.EventsFirestoreDataSource
import tj.stud.gapzan.feature.events.data.remote.EventsStorageDataSource
import tj.stud.gapzan.feature.events.data.repository.EventsRepositoryImpl
import tj.stud.gapzan.feature.events.domain.model.CreateEventRequest
import tj.stud.gapzan.feature.events.domain.model.Event
import tj.stud.gapzan.feature.events.domain.usecase.CreateEventUseCase
import tj.stud.gapzan.feature.events.domain.usecase.GetEventUseCase
import tj.stud.gapzan.feature.events.domain.usecase.GetMyEventsUseCase
import tj.stud.gapzan.feature.events.domain.usecase.GetUpcomingEventsUseCase
import tj.stud.gapzan.feature.events.domain.usecase.SearchEventsUseCase
import tj.stud.gapzan.feature.events.domain.usecase.ToggleEventAttendanceUseCase
import tj.stud.gapzan.feature.events.domain.usecase.UploadEventImageUseCase
import tj.stud.gapzan.feature.events.presentation.screen.CreateEventScreen
import tj.stud.gapzan.feature.events.presentation.screen.EventDetailScreen
import tj.stud.gapzan.feature.events.presentation.screen.EventsListScreen
import tj.stud.gapzan.feature.events.presentation.viewmodel.CreateEventViewModel
import tj.stud.gapzan.feature.events.presentation.viewmodel.EventDetailViewModel
import tj.stud.gapzan.feature.events.presentation.viewmodel.EventsListViewModel
import tj.stud.gapzan.feature.socialfeed.HomeWiring
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.awaitValue
import tj.stud.gapzan.testing.until

/** The events jobs (E1-E4) through their screens and view models, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventsTest {
    /**
     * setContent may be called at most once per test, so tests needing a second view model check
     * it without rendering it.
     */
    @get:Rule
    val compose = createComposeRule()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * A new instance per test, released in close() after each test.
     */
    private val home = HomeWiring(context)
    /**
     * Passed to the detail and create view models, which expose failures as errorMessage text such
     * as "Title required" and "Event not found".
     */
    private val errors = UserFacingErrorFormatter(context)
    /**
     * Shares HomeWiring's session, so the current user decides who hosts the events created here
     * and what getMyEvents returns.
     */
    private val repository = EventsRepositoryImpl(
        EventsFirestoreDataSource(home.firestore, AuthUserContext(home.session, home.users)),
        EventsStorageDataSource(GapZanStorage(GalsaDexModule.provideMiniStorage(home.galsaDex), context)),
        DefaultDispatcherProvider(),
    )

    /** Titles start with a fresh tag, since the backend keeps the events of earlier tests. */
    private val tag = "t" + UUID.randomUUID().toString().take(8)

    @After
    fun close() = home.close()

    /**
     * Creates an event starting inHours after now at 3,600,000 ms per hour; inHours = -2 places it
     * 7,200,000 ms in the past, which the list test uses for an event that is no longer upcoming.
     * An error result fails the cast.
     */
    private fun event(title: String, inHours: Long = 2): Event = runBlocking {
        val startAt = System.currentTimeMillis() + inHours * 3_600_000L
        (repository.createEvent(CreateEventRequest(title, "About", "Dushanbe", startAt, null, null)) as AppResult.Success).data
    }

    private fun listViewModel() = EventsListViewModel(
        GetUpcomingEventsUseCase(repository), GetMyEventsUseCase(repository), SearchEventsUseCase(repository),
    )

    /**
     * The event id reaches the view model as the eventId entry of its SavedStateHandle.
     */
    private fun detailViewModel(eventId: String) = EventDetailViewModel(
        errors, SavedStateHandle(mapOf("eventId" to eventId)), GetEventUseCase(repository),
        ToggleEventAttendanceUseCase(repository),
    )

    private fun createViewModel() =
        CreateEventViewModel(errors, CreateEventUseCase(repository), UploadEventImageUseCase(repository))

    @Test
    fun listShowsUpcomingAndMyEventsAndSearchesByTitlePrefix() {
        // Host creates a future event and a past one; Guest then signs up and creates Book club,
        // becoming the current user.
        runBlocking { home.signUp("Host") }
        val chess = event("$tag Chess night")
        val past = event("$tag Past talk", inHours = -2)
        runBlocking { home.signUp("Guest") }
        val mine = event("$tag Book club")
        val vm = listViewModel()
        var opened: String? = null
        compose.setContent { EventsListScreen({}, {}, { opened = it }, viewModel = vm) }
        compose.until { !vm.uiState.value.isLoading }
        // Upcoming may also hold events from earlier tests, so the check is by membership rather
        // than by the whole list.
        val upcoming = vm.uiState.value.upcoming.map { it.id }
        assertTrue(chess.id in upcoming && mine.id in upcoming)
        // The event that started two hours ago must be left out.
        assertFalse(past.id in upcoming)

        // The My events tab must show only Guest's event.
        compose.onNodeWithText("My events").performClick()
        compose.onNodeWithText("$tag Book club").assertExists()
        assertEquals(listOf(mine.id), vm.uiState.value.displayed.map { it.id })

        // An upper-cased tag plus "CH" checks that search ignores case and matches a title prefix,
        // so it finds Chess night but neither Book club nor Past talk.
        compose.onNode(hasSetTextAction()).performTextInput("${tag.uppercase()} CH")
        compose.until { vm.uiState.value.searchResults.isNotEmpty() }
        assertEquals(listOf(chess.id), vm.uiState.value.searchResults.map { it.id })
        compose.onNodeWithText("$tag Chess night").performClick()
        // Tapping a search result must report its id through the third callback.
        compose.until { opened == chess.id }
    }

    @Test
    fun createEventStoresItWithItsPhotoAndTheHostAttending() {
        val host = runBlocking { home.signUp("Creator") }
        val vm = createViewModel()
        var created = false
        compose.setContent { CreateEventScreen(onCreated = { created = true }, onBack = {}, viewModel = vm) }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("$tag Picnic")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Rudaki park")
        // Hours and photo are set on the view model directly rather than through the screen.
        vm.onHoursChange("5")
        vm.onPhotoPicked(home.imageUri())
        compose.onNodeWithText("Publish").performClick()
        compose.until { created }

        // Creator is new, so the single event can only be the one just published.
        val stored = (runBlocking { repository.getMyEvents() } as AppResult.Success).data.single()
        assertEquals("$tag Picnic", stored.title)
        assertEquals("Rudaki park", stored.location)
        assertEquals("Creator", stored.hostName)
        assertEquals(host.id, stored.hostId)
        // The host is counted as attending, giving a count of 1.
        assertTrue(stored.isAttending)
        assertEquals(1, stored.attendeeCount)
        // startAt must lie within 60,000 ms of now plus 18,000,000 ms, which is 5 hours.
        assertEquals(5 * 3_600_000.0, (stored.startAt - System.currentTimeMillis()).toDouble(), 60_000.0)
        // Downloads the stored photo through its URL and expects 7 bytes back.
        assertEquals(7, URL(stored.imageUrl).readBytes().size)
    }

    @Test
    fun joiningAndLeavingAnEventTogglesAttendance() {
        runBlocking { home.signUp("Organiser") }
        // Organiser hosts and attends; Visitor then joins, so the count shown after Join is 2.
        val party = event("$tag Party")
        val guest = runBlocking { home.signUp("Visitor") }
        val vm = detailViewModel(party.id)
        compose.setContent { EventDetailScreen(onBack = {}, onMessageHost = {}, viewModel = vm) }
        compose.until { vm.uiState.value.event != null }

        compose.onNodeWithText("Join").performClick()
        compose.until { vm.uiState.value.event?.isAttending == true }
        compose.onNodeWithText("2 attending").assertExists()
        // Membership is also checked in the raw document, not only in the view model.
        assertTrue(guest.id in attendees(party.id))

        compose.onNodeWithText("Leave").performClick()
        compose.until { vm.uiState.value.event?.isAttending == false }
        // After Leave, only the host remains, so the count returns to 1.
        assertEquals(1, vm.uiState.value.event?.attendeeCount)
        assertFalse(guest.id in attendees(party.id))
    }

    @Test
    fun messageHostOpensAChatWithTheHostButNotOnOwnEvents() {
        val host = runBlocking { home.signUp("Speaker") }
        val talk = event("$tag Talk")
        runBlocking { home.signUp("Listener") }
        var chatWith: String? = null
        // The view model is built inline, since only the screen's callback is inspected here.
        compose.setContent { EventDetailScreen(onBack = {}, onMessageHost = { chatWith = it }, viewModel = detailViewModel(talk.id)) }
        // Waits until a node with that text exists, since it may not appear on the first frame.
        compose.until { compose.onAllNodes(hasText("Message host")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Message host").performClick()
        assertEquals(host.id, chatWith)

        // Signed in as the host, a fresh view model must mark the event as theirs.
        runBlocking { home.signIn(host) }
        val own = detailViewModel(talk.id)
        awaitValue { own.uiState.value.event }
        assertTrue(own.uiState.value.event!!.isMine)
    }

    @Test
    fun blankTitleMissingEventAndSignedOutToggleAreErrors() {
        runBlocking { home.signUp("Planner") }
        val vm = createViewModel()
        // A whitespace-only title counts as blank and must be refused with "Title required",
        // storing nothing.
        vm.onTitleChange("  ")
        vm.publish()
        assertEquals("Title required", vm.uiState.value.errorMessage)
        assertTrue((runBlocking { repository.getMyEvents() } as AppResult.Success).data.isEmpty())

        // An unknown id must end in the "Event not found" message.
        val missing = detailViewModel("no-such-event")
        assertEquals("Event not found", awaitValue { missing.uiState.value.errorMessage })

        val meetup = event("$tag Meetup")
        // With the session cleared, toggling attendance must return an error instead of changing
        // the event.
        runBlocking { home.session.clearSession() }
        assertTrue(runBlocking { repository.toggleAttendance(meetup.id) } is AppResult.Error)
    }

    /**
     * Reads attendeeIds straight from the events document, bypassing the repository; the cast
     * throws if the field is missing.
     */
    private fun attendees(eventId: String): List<*> =
        runBlocking { home.firestore.collection("events").document(eventId).get() }.get("attendeeIds") as List<*>

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            TestBackend.start()
        }
    }
}
