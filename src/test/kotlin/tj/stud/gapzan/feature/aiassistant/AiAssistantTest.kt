/*
 * Tests the AI assistant chat against the shared test backend. Each instance builds its own
 * session store, realtime service, local database and repository, so tests share no signed-in
 * user. The repository pairs a Firestore data source, which keeps history for the session's user,
 * with LocalAiEngine, which produces the replies. The view model sits on the repository and the
 * chat screen on the view model. Tests sign up a fresh user, drive the screen or view model, then
 * read history back through the repository; close releases the realtime service, the database and
 * the datastore scope.
 */
package tj.stud.gapzan.feature.aiassistant

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.dispatcher.DefaultDispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.di.GalsaDexModule
import tj.stud.gapzan.core.data.di.GapZanDatabaseModule
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.feature.aiassistant.data.remote.AiFirestoreDataSource
import tj.stud.gapzan.feature.aiassistant.data.repository.AiAssistantRepositoryImpl
import tj.stud.gapzan.feature.aiassistant.domain.engine.LocalAiEngine
import tj.stud.gapzan.feature.aiassistant.domain.model.AiMessageRole
import tj.stud.gapzan.feature.aiassistant.domain.model.AiPromptMode
import tj.stud.gapzan.feature.aiassistant.presentation.screen.AiChatScreen
import tj.stud.gapzan.feature.aiassistant.presentation.viewmodel.AiChatViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp

/** The AI assistant (AI1-AI3) through its screen, view model and repository, with history in the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AiAssistantTest {
    @get:Rule
    val compose = createComposeRule()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * Parent job of the DataStore scope; cancelling it in close stops that DataStore's coroutines
     * with the test.
     */
    private val storeJob = Job()
    private val galsaDex = TestBackend.galsaDex()
    /**
     * A randomly named preferences file per instance keeps sessions from carrying over between
     * tests.
     */
    private val session = LocalSessionProvider(
        PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + storeJob)) {
            File(context.filesDir, "session-${UUID.randomUUID()}.preferences_pb")
        },
    )
    /**
     * The realtime service and the Firestore wrapper below share one backend client and this
     * test's session.
     */
    private val realtime = GapZanRealtimeService(galsaDex, GalsaDexModule.provideMiniPush(galsaDex), session)
    /**
     * A real local database supplies the user DAO that AuthUserContext reads; it is closed after
     * each test.
     */
    private val db = GapZanDatabaseModule.provideGapZanDatabase(context)
    private val repository = AiAssistantRepositoryImpl(
        AiFirestoreDataSource(
            GapZanFirestore(GalsaDexModule.provideMiniFirestore(galsaDex), realtime),
            AuthUserContext(session, GapZanDatabaseModule.provideAppUserDao(db)),
        ),
        LocalAiEngine(),
        DefaultDispatcherProvider(),
    )

    @After
    fun close() {
        // Each resource the constructor opened is released here, so the next test starts fresh.
        realtime.disconnect()
        db.close()
        storeJob.cancel()
    }

    /** Waits up to ten seconds for [probe], running the main looper, where the view models resume, meanwhile. */
    private fun until(probe: () -> Boolean) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idle()
        probe()
    }

    private suspend fun signUp() {
        // Creates a new backend user and saves its id and tokens in this test's session, which
        // AuthUserContext then treats as the current user.
        val auth = galsaDex.signUp("Student")
        session.saveSession(auth.user.id, auth.token, auth.refreshToken)
    }

    @Test
    fun chatRepliesInTheChosenModeKeepsHistoryAndClearsIt() = runBlocking<Unit> {
        signUp()
        val vm = AiChatViewModel(repository)
        compose.setContent { AiChatScreen(onBack = {}, viewModel = vm) }
        until { !vm.uiState.value.isLoading }

        // Surrounding spaces are typed on purpose; the stored message is expected without them.
        compose.onNode(hasSetTextAction()).performTextInput("  Where is the market?  ")
        compose.onNodeWithText("Send").performClick()
        // One send yields two messages, the user's and the assistant's.
        until { vm.uiState.value.messages.size == 2 }
        // The input box is cleared after a send.
        assertEquals("", vm.uiState.value.input)
        assertEquals(listOf(AiMessageRole.USER, AiMessageRole.ASSISTANT), vm.uiState.value.messages.map { it.role })
        assertEquals("Where is the market?", vm.uiState.value.messages[0].content)
        // The general-mode reply to this question is the fixed marketplace text.
        compose.onNodeWithText("Marketplace is under Search → Marketplace. Sellers can list items and chat with buyers.")
            .assertExists()

        // Tapping the mode chip changes the mode used for later sends.
        compose.onNodeWithText("Write a post").performClick()
        assertEquals(AiPromptMode.POST_IDEA, vm.uiState.value.mode)
        vm.onInputChange("exams")
        vm.send()
        until { vm.uiState.value.messages.size == 4 }
        // Index 3 is the assistant half of the second pair, built from the input in post-idea
        // mode.
        assertTrue(vm.uiState.value.messages[3].content.startsWith("Post ideas for \"exams\":\n1. Short story"))

        // A new view model loads the same four messages from the store, oldest first.
        val reopened = AiChatViewModel(repository)
        until { !reopened.uiState.value.isLoading }
        assertEquals(vm.uiState.value.messages.map { it.content }, reopened.uiState.value.messages.map { it.content })

        // Clear must empty both the on-screen list and the stored history.
        compose.onNodeWithText("Clear").performClick()
        until { vm.uiState.value.messages.isEmpty() }
        assertEquals(AppResult.Success(emptyList<Any>()), repository.loadHistory())
    }

    @Test
    fun theNewestReplyIsInViewOnceItArrives() = runBlocking<Unit> {
        signUp()
        val vm = AiChatViewModel(repository)
        compose.setContent { AiChatScreen(onBack = {}, viewModel = vm) }
        until { !vm.uiState.value.isLoading }
        // Each exchange adds two messages, and waiting for 2 × (exchange + 1) keeps the sends
        // strictly one after another, for 8 messages in the end.
        repeat(4) { exchange ->
            vm.onInputChange("Question $exchange")
            vm.send()
            until { vm.uiState.value.messages.size == 2 * (exchange + 1) }
        }
        // assertIsDisplayed needs the node inside the visible area, so the list must have scrolled
        // to the newest reply.
        compose.onNodeWithText(vm.uiState.value.messages.last().content).assertIsDisplayed()
    }

    @Test
    fun longHistoryKeepsTheNewestHundredMessages() = runBlocking<Unit> {
        signUp()
        // Fifty exchanges store 100 messages, user and assistant alike.
        repeat(50) { repository.sendMessage("Question $it", AiPromptMode.GENERAL) }
        delay(5)
        // A 51st exchange makes 102 in all. History must still hold 100 and have this question
        // among the last two, so the oldest messages are the ones dropped.
        repository.sendMessage("Last question", AiPromptMode.GENERAL)
        val history = (repository.loadHistory() as AppResult.Success).data
        assertEquals(100, history.size)
        assertTrue(history.takeLast(2).any { it.content == "Last question" })
    }

    @Test
    fun blankInputIsNotSentAndSendingSignedOutFailsWithoutMessages() = runBlocking<Unit> {
        // No sign-up here, so the session holds no user.
        val vm = AiChatViewModel(repository)
        until { !vm.uiState.value.isLoading }
        // Blank input is ignored: send does nothing and the text stays as typed.
        vm.onInputChange("   ")
        vm.send()
        assertEquals("   ", vm.uiState.value.input)

        // Sending while signed out ends without adding messages, and the repository itself returns
        // an Error.
        vm.onInputChange("hello")
        vm.send()
        until { !vm.uiState.value.isSending }
        assertTrue(vm.uiState.value.messages.isEmpty())
        assertTrue(repository.sendMessage("hello", AiPromptMode.GENERAL) is AppResult.Error)
    }

    @Test
    fun engineGreetsOnBlankTextEchoesTranslationsAndMatchesTheFirstKeyword() {
        // The engine needs no backend, so its replies are checked directly for each mode.
        val engine = LocalAiEngine()
        // Whitespace-only text gets the mode's prompt instead of an answer.
        assertEquals("Tell me the topic — I'll suggest a post outline.", engine.reply(" \n ", AiPromptMode.POST_IDEA))
        // Translate mode echoes the trimmed original on its own line.
        assertTrue(engine.reply(" salom ", AiPromptMode.TRANSLATE).contains("Original: salom\n"))
        // Text that mixes English and Cyrillic words is expected to get the marketplace answer.
        assertTrue(engine.reply("Job at the бозор", AiPromptMode.GENERAL).startsWith("Marketplace"))
        assertTrue(engine.reply("Звонок", AiPromptMode.GENERAL).startsWith("Video/audio calls"))
        // With no keyword, general mode falls back to quoting the question.
        assertTrue(engine.reply("hi", AiPromptMode.GENERAL).startsWith("You asked: \"hi\""))
        assertTrue(engine.reply("exams", AiPromptMode.SEARCH_TIPS).startsWith("To find \"exams\" in GapZan:"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Must run before any instance is constructed, because the fields ask the backend for
            // a client.
            TestBackend.start()
        }
    }
}
