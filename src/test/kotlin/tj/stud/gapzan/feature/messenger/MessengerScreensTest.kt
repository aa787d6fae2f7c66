/*
 * Drives the chats list and the chat screen in Compose tests, with view models built by the
 * messenger wiring over the test backend. Each test signs users up (the last one stays signed in)
 * and prepares conversations through the repository or data source. It then sets the screen
 * content and waits by polling for text or content descriptions, since loading runs
 * asynchronously. Callbacks passed to the screens record what they were asked to open or call, and
 * the assertions compare those records with ids from the setup.
 */
package tj.stud.gapzan.feature.messenger

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.messenger.domain.model.SendMessageRequest
import tj.stud.gapzan.feature.messenger.presentation.screen.ChatScreen
import tj.stud.gapzan.feature.messenger.presentation.screen.ConversationsListScreen
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.awaitTrue

/** What the chats list and the chat screen show and do, on their view models against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessengerScreensTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * A new wiring per test; close releases its socket, database and session store.
     */
    private val app = MessengerWiring(RuntimeEnvironment.getApplication())

    @After
    fun close() = app.close()

    /**
     * Polls through awaitTrue until at least one node shows the text, since the view model fills
     * the screen only after loading from the backend.
     */
    private fun waitForText(text: String) = awaitTrue { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun chatsListShowsEachChatWithItsLastMessageAndOpensItOrTheNotifications() = runBlocking {
        val b = app.signUp("Bahrom")
        app.signUp("Anora")
        // Created while the second user is signed in, so the list shows the chat under the first
        // user's name.
        val chat = (app.repository.getOrCreateConversation(b.id) as AppResult.Success).data
        app.repository.sendMessage(SendMessageRequest(chat.id, "see you at six"))
        var opened: String? = null
        var bell = false
        compose.setContent {
            ConversationsListScreen(onOpenChat = { opened = it }, onOpenNotifications = { bell = true }, viewModel = app.conversationsViewModel())
        }
        // The last message text appearing shows the list has loaded before anything is clicked.
        waitForText("see you at six")
        // The chat row is found by the other user's name; clicking it reports the conversation id,
        // and the bell reports the notifications callback.
        compose.onNodeWithText("Bahrom").performClick()
        compose.onNodeWithContentDescription("Notifications").performClick()
        // The callbacks may run after the clicks return, so the test waits for both before
        // asserting.
        awaitTrue { opened != null && bell }
        assertEquals(chat.id, opened)
    }

    @Test
    fun typedMessageIsSentAndShownAsSent() = runBlocking {
        val b = app.signUp("Bahrom")
        app.signUp("Anora")
        val chat = (app.repository.getOrCreateConversation(b.id) as AppResult.Success).data
        compose.setContent { ChatScreen(onBack = {}, viewModel = app.chatViewModel(chat.id)) }
        // The other user's name in the header means the conversation has loaded and the input is
        // ready.
        waitForText("Bahrom")
        compose.onNode(hasSetTextAction()).performTextInput("hello there")
        compose.onNodeWithContentDescription("Send").performClick()
        // Both the bubble text and a Sent status must appear; the status node is asserted inside
        // runCatching so that its absence just means polling goes on.
        awaitTrue {
            compose.onAllNodesWithText("hello there").fetchSemanticsNodes().isNotEmpty() &&
                runCatching { compose.onNodeWithContentDescription("Sent").assertExists() }.isSuccess
        }
    }

    @Test
    fun callButtonsCallTheOtherUserOrEveryoneInAGroup() = runBlocking {
        val c = app.signUp("Jamshed")
        val b = app.signUp("Bahrom")
        app.signUp("Anora")
        val direct = (app.repository.getOrCreateConversation(b.id) as AppResult.Success).data
        val group = app.dataSource.createGroupConversation(listOf(b.id, c.id))
        // Holds strings for the direct calls and a set for the group call, in click order.
        val calls = mutableListOf<Any>()
        // Compose state, so assigning it below recomposes the content with the group's id.
        var conversationId by mutableStateOf(direct.id)
        compose.setContent {
            // key drops the screen's remembered state when the id changes, so the group chat is
            // composed afresh instead of reusing the direct chat's state.
            key(conversationId) {
                ChatScreen(
                    onBack = {},
                    onAudioCall = { calls += "audio:$it" },
                    onVideoCall = { calls += "video:$it" },
                    onGroupAudioCall = { calls.add(it.toSet()) },
                    viewModel = app.chatViewModel(conversationId),
                )
            }
        }
        waitForText("Bahrom")
        compose.onNodeWithContentDescription("Audio call").performClick()
        compose.onNodeWithContentDescription("Video call").performClick()
        // Switches the shown conversation; its title is the two other members' names.
        conversationId = group.id
        waitForText("Bahrom, Jamshed")
        compose.onNodeWithContentDescription("Audio call").performClick()
        // Direct calls pass the other user's id, while the group audio call passes every
        // participant id, the signed-in user's included.
        assertEquals(listOf("audio:${b.id}", "video:${b.id}", group.participantIds.toSet()), calls)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            TestBackend.start()
        }
    }
}
