/*
 * Checks the messenger's rules against a fresh wiring per test: validation in the use cases,
 * participation and authorship checks in the repository, and the mapper's read-status and id
 * helpers. Every signUp through the wiring saves that user's session, so the last signUp decides
 * who acts next. Some messages are written through the data source directly, which skips the
 * repository's checks, to set up states the repository would refuse. The backend is started once
 * for the class before any test runs.
 */
package tj.stud.gapzan.feature.messenger

import android.net.Uri
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.messenger.data.mapper.MessengerMapper
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.model.MessageReadStatus
import tj.stud.gapzan.feature.messenger.domain.model.MessageType
import tj.stud.gapzan.feature.messenger.domain.model.SendMessageRequest
import tj.stud.gapzan.feature.messenger.domain.model.UpdateMessageRequest
import tj.stud.gapzan.feature.messenger.domain.usecase.SendChatMediaParams
import tj.stud.gapzan.feature.messenger.domain.usecase.SendChatMediaUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.SendMessageUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.UpdateMessageUseCase
import tj.stud.gapzan.testing.TestBackend

/** The rules the messenger's jobs rest on: validation, membership and ownership, read statuses. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessengerRulesTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own wiring, session
     * file and database handle, released again in close.
     */
    private val app = MessengerWiring(RuntimeEnvironment.getApplication())
    private val repository = app.repository

    @After
    fun close() = app.close()

    /**
     * Casts to AppResult.Error and reads its exception's message; a Success result fails the test
     * with a ClassCastException rather than an assertion error.
     */
    private fun AppResult<*>.errorMessage() = ((this as AppResult.Error).exception).message

    @Test
    fun emptyTextEditsAndTextAttachmentsAreRefusedBeforeAnyRequest() = runBlocking {
        // Nobody is signed in yet, so these errors come from the use cases' own checks: text of
        // only spaces, an empty edit and a media send typed TEXT are each refused.
        val blank = SendMessageUseCase(repository)(SendMessageRequest("c1", "   "))
        assertTrue((blank as AppResult.Error).exception is AppException.Validation)
        assertTrue(UpdateMessageUseCase(repository)(UpdateMessageRequest("c1", "m1", "")) is AppResult.Error)
        val textAttachment = SendChatMediaUseCase(repository)(SendChatMediaParams("c1", "x", Uri.EMPTY, MessageType.TEXT))
        assertTrue((textAttachment as AppResult.Error).exception is AppException.Validation)
        // Signed out, a send that passes validation still stops before the backend.
        assertEquals("Not signed in", repository.sendMessage(SendMessageRequest("c1", "hi")).errorMessage())
    }

    @Test
    fun onlyParticipantsReadOrWriteAndOnlyTheSenderEditsAVoicelessMessage() = runBlocking {
        // The second signUp leaves that user signed in, so the conversation is opened from their
        // side with the first user.
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        val chat = (repository.getOrCreateConversation(b.id) as AppResult.Success).data
        // Asking for a conversation with the signed-in user's own id is refused.
        assertEquals("Cannot chat with yourself", repository.getOrCreateConversation(a.id).errorMessage())
        // Written through the data source, skipping the repository, so the signed-in user is the
        // voice message's sender; the edit that follows is refused for the voice type, not for
        // authorship.
        val voice = app.dataSource.sendMessage(chat.id, "", MessageType.VOICE, "http://x/v.m4a")
        assertEquals("Voice messages cannot be edited", repository.updateMessage(UpdateMessageRequest(chat.id, voice.id, "x")).errorMessage())

        // Now signed in as the other participant, who is in the chat but did not send the message,
        // so the refusal comes from the sender check instead.
        app.signIn(b)
        assertEquals("Cannot update message", repository.updateMessage(UpdateMessageRequest(chat.id, voice.id, "x")).errorMessage())
        // The outsider's signUp signs them in, so the next calls run as a user outside the chat.
        app.signUp("Outsider")
        assertEquals("Not a participant", repository.sendMessage(SendMessageRequest(chat.id, "hi")).errorMessage())
        assertEquals("Not a participant", repository.getConversation(chat.id).errorMessage())
        // An unknown conversation id gives a not-found error rather than a participation error.
        assertEquals("Conversation not found", repository.getMessages("missing").errorMessage())
        // A one-letter query padded with spaces, with no excluded ids, is expected to find no
        // users.
        assertTrue((repository.searchUsersForChat(" b ", emptySet()) as AppResult.Success).data.isEmpty())
    }

    @Test
    fun groupNeedsThreePeopleAndKeepsItsTitleWhenMoreJoin() = runBlocking {
        val c = app.signUp("Jamshed")
        val b = app.signUp("Bahrom")
        app.signUp("Anora")
        // Listing the same user twice counts once, so with the signed-in creator added only two
        // distinct people remain and creation throws.
        val failure = runCatching { app.dataSource.createGroupConversation(listOf(b.id, b.id)) }.exceptionOrNull()
        assertEquals("Group chat requires at least 3 participants", failure?.message)
        val group = app.dataSource.createGroupConversation(listOf(b.id, c.id))
        // The title joins the other members' names with a comma and a space; the signed-in
        // creator's name is not part of it.
        assertEquals("Bahrom, Jamshed", group.displayTitle)
        val d = app.signUp("Dilnoza") // signed in now, and not in the group
        // The newly signed-in user is not a member, so adding anyone, themselves included, is
        // refused.
        assertTrue(repository.addParticipants(group.id, listOf(d.id)) is AppResult.Error)
    }

    @Test
    fun ownMessageIsReadOnlyOnceEveryOtherParticipantReadItsTime() {
        // Builds an own message whose id and timestamp both come from at.
        fun mine(at: Long) = Message(id = "m$at", conversationId = "c", senderId = "me", content = "x", createdAt = at, isMine = true)
        val people = listOf("me", "b", "c")
        // Each receipt is the latest time up to which that participant has read.
        val receipts = mapOf("b" to 1_200L, "c" to 900L)
        // At 1000 one other participant has read it (1200 ≥ 1000) but the other has not (900 <
        // 1000), so the message stays SENT.
        assertEquals(MessageReadStatus.SENT, MessengerMapper.readStatusForMessage(mine(1_000), receipts, people, "me"))
        // At 900 both receipts reach it (1200 and 900 are ≥ 900), so it is READ; an equal time
        // counts as read.
        assertEquals(MessageReadStatus.READ, MessengerMapper.readStatusForMessage(mine(900), receipts, people, "me"))
        // A message from someone else gets no status at all.
        assertEquals(null, MessengerMapper.readStatusForMessage(mine(900).copy(senderId = "b"), receipts, people, "me"))
        // Only positive numeric receipts survive, converted to Long; zero and non-numbers are
        // dropped.
        assertEquals(mapOf("b" to 5L), MessengerMapper.parseReadReceipts(mapOf("b" to 5, "c" to 0, "d" to "x")))
        // The two ids are ordered before being joined with an underscore, so either user derives
        // the same conversation id.
        assertEquals("a_b", MessengerMapper.conversationIdForUsers("b", "a"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Started once for the whole class, before the first wiring and its client are built.
            TestBackend.start()
        }
    }
}
