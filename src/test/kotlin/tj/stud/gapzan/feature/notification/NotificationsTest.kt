/*
 * Drives the notification feature end to end on Robolectric: a sender messages a recipient through
 * the messenger wiring, and the test then reads the resulting notifications through a repository
 * built by hand over a Room source and a remote document source. Each test builds a fresh view
 * model from three use cases over that one repository. This lets the view model's state, the
 * repository and the backend documents be checked against each other after each action. The
 * backend starts once per class, and each test closes its wiring afterwards.
 */
package tj.stud.gapzan.feature.notification

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule
import tj.stud.gapzan.feature.messenger.MessengerWiring
import tj.stud.gapzan.feature.messenger.domain.model.SendMessageRequest
import tj.stud.gapzan.feature.notification.data.local.NotificationsLocalDataSource
import tj.stud.gapzan.feature.notification.data.remote.NotificationsFirestoreDataSource
import tj.stud.gapzan.feature.notification.data.remote.PushTokenDataSource
import tj.stud.gapzan.feature.notification.data.repository.NotificationRepositoryImpl
import tj.stud.gapzan.feature.notification.domain.usecase.GetNotificationsUseCase
import tj.stud.gapzan.feature.notification.domain.usecase.MarkAllNotificationsReadUseCase
import tj.stud.gapzan.feature.notification.domain.usecase.MarkNotificationReadUseCase
import tj.stud.gapzan.feature.notification.presentation.screen.NotificationsScreen
import tj.stud.gapzan.feature.notification.presentation.viewmodel.NotificationsViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.awaitTrue

/**
 * The notifications list: the documents the messenger writes for the recipient, kept in Room, shown and marked
 * read through the view model and its screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NotificationsTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * JUnit builds a new instance for each test, so each test gets its own wiring, and close()
     * releases it after that test.
     */
    private val app = MessengerWiring(RuntimeEnvironment.getApplication())
    /**
     * Kept as a field so tests can check the backend documents themselves, not only what the
     * repository or view model reports.
     */
    private val remote = NotificationsFirestoreDataSource(app.firestore, app.authUserContext)
    /**
     * Shares the wiring's session, so the local source answers for whoever the session names at
     * call time; the third test relies on this when it clears the session.
     */
    private val repository = NotificationRepositoryImpl(
        app.session,
        PushTokenDataSource(app.firestore, app.authUserContext, app.context),
        NotificationsLocalDataSource(GapZanDatabaseModule.provideNotificationDao(app.db), app.session),
        remote,
        DefaultDispatcherProvider(),
    )

    /**
     * A new view model per call, so no state carries over between tests.
     */
    private fun viewModel() = NotificationsViewModel(
        app.errors,
        GetNotificationsUseCase(repository),
        MarkNotificationReadUseCase(repository),
        MarkAllNotificationsReadUseCase(repository),
    )

    @After
    fun close() = app.close()

    /** [texts] sent by a new user to a new recipient, who is signed in afterwards; returns the conversation id. */
    private suspend fun messagesToRecipient(vararg texts: String): String {
        // The recipient signs up first, so the sender, signed up after, is the session user while
        // the conversation is created and the messages are sent.
        val recipient = app.signUp("Recipient")
        app.signUp("Sender")
        // The cast fails the test with a ClassCastException if the conversation cannot be created.
        val conversationId = (app.repository.getOrCreateConversation(recipient.id) as AppResult.Success).data.id
        // Each text is sent as its own message; the second test expects one notification per text.
        texts.forEach { app.repository.sendMessage(SendMessageRequest(conversationId, it)) }
        app.signIn(recipient)
        return conversationId
    }

    @Test
    fun messageNotificationIsListedAndOpeningItMarksItReadAndOpensTheChat() = runBlocking {
        val conversationId = messagesToRecipient("salom")
        val vm = viewModel()
        var opened: String? = null
        compose.setContent { NotificationsScreen(onBack = {}, onOpenConversation = { opened = it }, viewModel = vm) }
        // Loading runs asynchronously, so the test polls the state instead of reading it at once.
        awaitTrue({ vm.uiState.value }) { vm.uiState.value.notifications.isNotEmpty() }
        // single() also checks that one message yields exactly one notification.
        val listed = vm.uiState.value.notifications.single()
        assertEquals("Sender", listed.title)
        assertFalse(listed.read)

        // The row is found by its body text; clicking it must both mark it read and report the
        // conversation id through onOpenConversation.
        compose.onNodeWithText("salom").performClick()
        awaitTrue({ vm.uiState.value }) { opened != null }
        assertEquals(conversationId, opened)
        assertTrue(vm.uiState.value.notifications.single().read)
        // The read flag must reach the backend document too, not only the view model's list.
        assertTrue(remote.getNotifications().single().read)
    }

    @Test
    fun markAllReadMarksEveryStoredAndRemoteNotification() = runBlocking {
        messagesToRecipient("one", "two")
        val vm = viewModel()
        awaitTrue({ vm.uiState.value }) { vm.uiState.value.notifications.size == 2 }
        // Two unread items are listed first, so this one call must flip both.
        vm.markAllRead()
        awaitTrue({ vm.uiState.value }) { vm.uiState.value.notifications.all { it.read } }
        assertTrue(remote.getNotifications().all { it.read })
        // The repository's own answer is checked as well, since the view model's list alone would
        // not prove the store was updated.
        assertTrue((repository.getNotifications() as AppResult.Success).data.all { it.read })
    }

    @Test
    fun storedListIsShownWhenTheDocumentsCannotBeFetchedAndIsEmptySignedOut() = runBlocking {
        messagesToRecipient("kept")
        // This fetch, made while the backend still accepts the user, is what leaves the
        // notification in the local store read below.
        assertEquals(1, (repository.getNotifications() as AppResult.Success).data.size)
        app.galsaDex.auth.signOut() // the backend now refuses the fetch; the session still names the user
        assertEquals(listOf("kept"), (repository.getNotifications() as AppResult.Success).data.map { it.body })

        // With no user in the session, the stored rows are no longer returned, and an empty
        // success comes back rather than an error.
        app.session.clearSession()
        assertTrue((repository.getNotifications() as AppResult.Success).data.isEmpty())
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
