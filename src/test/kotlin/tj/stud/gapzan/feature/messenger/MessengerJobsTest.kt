/*
 * Exercises the messenger through a MessengerWiring graph against the shared test backend. It
 * plays both sides of a chat by switching the signed-in user with app.signIn: repository calls
 * then run as that user, while already-open view models keep receiving updates. Most steps end in
 * awaitTrue or awaitValue, since messages, read states and events arrive through coroutines and
 * live listeners. Reflection reaches two private fields: FileProvider's root cache, cleared after
 * every test, and the chat view model's voice recorder file. The backend starts once per class,
 * and every test gets its own wiring, closed afterwards.
 */
package tj.stud.gapzan.feature.messenger

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import java.io.File
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.messenger.data.local.VoiceRecorder
import tj.stud.gapzan.feature.messenger.data.remote.MessengerFirestoreDataSource.Companion.COLLECTION_CONVERSATIONS
import tj.stud.gapzan.feature.messenger.domain.model.Conversation
import tj.stud.gapzan.feature.messenger.domain.model.MessageReadStatus
import tj.stud.gapzan.feature.messenger.domain.model.MessageType
import tj.stud.gapzan.feature.messenger.domain.model.SendMessageRequest
import tj.stud.gapzan.feature.messenger.domain.repository.ChatUserPick
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatEvent
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatViewModel
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.OpenChatEvent
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.awaitTrue
import tj.stud.gapzan.testing.awaitValue

/** The messenger's jobs through its view models, use cases, repository and data sources, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MessengerJobsTest {
    /**
     * New wiring for every test instance; repository is that wiring's own, so it acts as app's
     * current user.
     */
    private val app = MessengerWiring(RuntimeEnvironment.getApplication())
    private val repository = app.repository

    @After
    fun close() {
        // The wiring is closed first, then FileProvider's static cache is emptied in place through
        // reflection.
        app.close()
        // FileProvider keeps its roots for the process, and each test has its own data directory.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /** [a] and [b] with their direct chat, [a] signed in. */
    private suspend fun directChat(): Triple<MessengerWiring.User, MessengerWiring.User, Conversation> {
        // b signs up before a, leaving a as the current user; a then opens the direct chat with b.
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        val conversation = (repository.getOrCreateConversation(b.id) as AppResult.Success).data
        return Triple(a, b, conversation)
    }

    /**
     * A chat counts as loaded once loading has ended and its title, the other side's name, is
     * filled in.
     */
    private fun ChatViewModel.awaitLoaded() = awaitTrue({ uiState.value }) { !uiState.value.isLoading && uiState.value.title.isNotBlank() }

    private fun ChatViewModel.sendText(text: String) {
        onInputChange(text)
        send()
        // Waits for the trimmed text under an id without the pending- prefix, so the wait ends
        // only once a message with a stored id is present.
        awaitTrue({ uiState.value }) { uiState.value.messages.any { it.content == text.trim() && !it.id.startsWith("pending-") } }
    }

    @Test
    fun conversationListFollowsNewChatsLive() = runBlocking {
        // Anora, signed up last, is current and brand new, so her conversation list must start
        // empty.
        val b = app.signUp("Bahrom")
        app.signUp("Anora")
        val list = app.conversationsViewModel()
        awaitTrue { !list.uiState.value.isLoading }
        assertTrue(list.uiState.value.conversations.isEmpty())
        // Waiting here means the row asserted below can only have arrived as a live update after
        // the empty first load.
        app.awaitRealtime()

        repository.getOrCreateConversation(b.id)
        // The single row must carry b's name as its title and b as the other user.
        val row = awaitValue({ list.uiState.value }) { list.uiState.value.conversations.singleOrNull() }
        assertEquals("Bahrom", row.displayTitle)
        assertEquals(b.id, row.otherUserId)
    }

    @Test
    fun openChatResolvesTheSameDirectChatForEitherUser() = runBlocking {
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        val events = mutableListOf<OpenChatEvent>()
        val vm = app.openChatViewModel(b.id)
        // Collection starts in the view model's own scope before anything is awaited, so events
        // emitted while opening are captured.
        vm.viewModelScope.launch { vm.events.collect { events += it } }
        awaitTrue({ events }) { events.isNotEmpty() }
        // A direct chat id is both user ids sorted and joined by an underscore; for example, u2
        // and u1 give u1_u2, so either side resolves the same id.
        val id = listOf(a.id, b.id).sorted().joinToString("_")
        assertEquals(listOf(OpenChatEvent.NavigateToChat(id)), events)

        app.signIn(b)
        // As b, asking for the chat with a must return that same id.
        assertEquals(id, (repository.getOrCreateConversation(a.id) as AppResult.Success).data.id)
    }

    @Test
    fun chatShowsReadReceiptsAndTheOtherSidesMessagesAndDeletionsLive() = runBlocking {
        val (a, b, conversation) = directChat()
        // a sends first, and the switch to b and back to a makes the read receipt come from the
        // other side.
        repository.sendMessage(SendMessageRequest(conversation.id, "salom"))
        app.signIn(b)
        repository.getMessages(conversation.id) // reading marks the chat read for b
        app.signIn(a)
        val chat = app.chatViewModel(conversation.id)
        chat.awaitLoaded()
        assertEquals("Bahrom", chat.uiState.value.title)
        app.awaitRealtime()
        // The open chat must show a's only message as READ.
        awaitTrue({ chat.uiState.value }) { chat.uiState.value.messages.singleOrNull()?.readStatus == MessageReadStatus.READ }

        app.signIn(b)
        // b's reply must appear in a's open chat without a reload and must not be marked as a's
        // own.
        repository.sendMessage(SendMessageRequest(conversation.id, "salom, Anora"))
        app.signIn(a)
        val reply = awaitValue({ chat.uiState.value }) { chat.uiState.value.messages.firstOrNull { it.content == "salom, Anora" } }
        assertFalse(reply.isMine)

        app.signIn(b)
        // b deletes its reply, and a's open chat must drop back to the first message alone.
        repository.deleteMessage(conversation.id, reply.id)
        app.signIn(a)
        awaitTrue({ chat.uiState.value }) { chat.uiState.value.messages.map { it.content } == listOf("salom") }
    }

    @Test
    fun sendingTextStoresItUpdatesThePreviewAndNotifiesTheOtherSide() = runBlocking {
        val (_, b, conversation) = directChat()
        val chat = app.chatViewModel(conversation.id)
        chat.awaitLoaded()
        // Surrounding spaces are trimmed before storing, and the input field is cleared after
        // sending.
        chat.sendText("  hello  ")
        assertEquals("", chat.uiState.value.inputText)

        val stored = (repository.getMessages(conversation.id) as AppResult.Success).data.single()
        assertEquals("hello", stored.content)
        // The conversation document's preview text must match the sent message.
        val doc = app.firestore.collection(COLLECTION_CONVERSATIONS).document(conversation.id).get()
        assertEquals("hello", doc.getString("lastMessageText"))
        // b is a fresh user, so exactly one notification, for this conversation, must exist for b.
        val notification = app.firestore.collection("notifications").whereEqualTo("userId", b.id).get().documents.single()
        assertEquals(conversation.id, notification.getString("conversationId"))
    }

    @Test
    fun photoVideoAndDocumentAreUploadedAndSent() = runBlocking {
        val (_, _, conversation) = directChat()
        val chat = app.chatViewModel(conversation.id)
        chat.awaitLoaded()
        val kinds = listOf("photo.jpg" to MessageType.IMAGE, "clip.mp4" to MessageType.VIDEO, "report.pdf" to MessageType.DOCUMENT)
        // Each file gets its own size, 2000, 2001 and 2002 bytes, with each byte set to its index
        // mod 97, so every download can be compared byte for byte.
        kinds.forEachIndexed { i, (name, type) ->
            val bytes = ByteArray(2000 + i) { (it % 97).toByte() }
            chat.sendAttachment(Uri.fromFile(File(app.context.cacheDir, name).apply { writeBytes(bytes) }), type)
            // The message is found by file name once its id no longer starts with pending-.
            val sent = awaitValue { chat.uiState.value.messages.firstOrNull { it.fileName == name && !it.id.startsWith("pending-") } }
            assertEquals(type, sent.type)
            // Downloading the mediaUrl must return the exact bytes written, showing the file
            // itself was uploaded.
            assertArrayEquals(bytes, URL(sent.mediaUrl).readBytes())
        }
    }

    @Test
    fun aRecordedVoiceMessageIsSentWithItsDurationAndATooShortRecordingIsReported() = runBlocking {
        val (_, _, conversation) = directChat()
        val chat = app.chatViewModel(conversation.id)
        chat.awaitLoaded()
        chat.startVoiceRecording()
        // Robolectric's MediaRecorder writes nothing: the test writes what the microphone would have to the recorder's file.
        val voice = ByteArray(4000) { 7 }
        // Reaches the view model's private voiceRecorder, then fills that recorder's private
        // outputFile with 4000 bytes.
        val recorder = ChatViewModel::class.java.getDeclaredField("voiceRecorder").apply { isAccessible = true }.get(chat)
        (VoiceRecorder::class.java.getDeclaredField("outputFile").apply { isAccessible = true }.get(recorder) as File).writeBytes(voice)
        // Recording lasts at least 600 ms, so the sent duration must be at least that long.
        Thread.sleep(600)
        chat.finishVoiceRecording() // sent through VoiceRecorder's FileProvider URI
        val sent = awaitValue({ chat.uiState.value }) { chat.uiState.value.messages.firstOrNull { it.type == MessageType.VOICE && it.mediaUrl != null } }
        assertTrue(sent.durationMs!! >= 600)
        assertArrayEquals(voice, URL(sent.mediaUrl).readBytes())
        // Voice messages are not editable.
        assertFalse(sent.isEditable)

        // A recording finished at once must leave recording mode and set an error instead of
        // sending.
        chat.startVoiceRecording()
        assertTrue(chat.uiState.value.isRecordingVoice)
        chat.finishVoiceRecording() // stopped at once: nothing worth sending was recorded
        assertFalse(chat.uiState.value.isRecordingVoice)
        assertNotNull(chat.uiState.value.errorMessage)
    }

    @Test
    fun ownMessageIsEditedAndAnEmptyEditIsRefused() = runBlocking {
        val (_, _, conversation) = directChat()
        val chat = app.chatViewModel(conversation.id)
        chat.awaitLoaded()
        chat.sendText("helo")
        // The only message in the chat is the misspelt one just sent.
        val message = chat.uiState.value.messages.single()

        chat.onEditMessageClick(message)
        // A draft of a single space is refused with an error.
        chat.onEditDraftChange(" ")
        chat.confirmEditMessage()
        assertEquals("Message cannot be empty", chat.uiState.value.errorMessage)
        chat.onEditDraftChange("hello")
        // The corrected text must replace the message, set editedAt, clear the pending edit and
        // reach the stored copy.
        chat.confirmEditMessage()
        val edited = awaitValue { chat.uiState.value.messages.singleOrNull()?.takeIf { it.content == "hello" } }
        assertNotNull(edited.editedAt)
        assertEquals(null, chat.uiState.value.messagePendingEdit)
        assertEquals("hello", (repository.getMessages(conversation.id) as AppResult.Success).data.single().content)
    }

    @Test
    fun ownMessageIsDeletedAndTheOtherSidesCannotBe() = runBlocking {
        val (a, b, conversation) = directChat()
        // b posts first, then a sends from the open chat, giving one message from each side.
        app.signIn(b)
        repository.sendMessage(SendMessageRequest(conversation.id, "from b"))
        app.signIn(a)
        val chat = app.chatViewModel(conversation.id)
        chat.awaitLoaded()
        chat.sendText("from a")
        // partition puts b's message in theirs and a's in mine.
        val (theirs, mine) = chat.uiState.value.messages.partition { !it.isMine }

        // Asking to delete the other side's message leaves nothing pending, so there is nothing to
        // confirm.
        chat.onDeleteMessageClick(theirs.single())
        assertEquals(null, chat.uiState.value.messageIdPendingDelete)
        // a's own message is selected and confirmed, after which both the chat and the stored list
        // keep only b's message.
        chat.onDeleteMessageClick(mine.single())
        chat.confirmDeleteMessage()
        awaitTrue { chat.uiState.value.messages.map { it.content } == listOf("from b") }
        assertEquals(listOf("from b"), (repository.getMessages(conversation.id) as AppResult.Success).data.map { it.content })
        // Through the repository, a's attempt to delete b's message must return an Error.
        assertTrue(repository.deleteMessage(conversation.id, theirs.single().id) is AppResult.Error)
    }

    @Test
    fun messageTextIsCopiedAndMediaIsSharedAsAFile() = runBlocking {
        val (_, _, conversation) = directChat()
        val chat = app.chatViewModel(conversation.id)
        chat.awaitLoaded()
        chat.sendText("copy me")
        // Copying must put the message text into the system clipboard's primary clip.
        chat.onCopyMessageClick(chat.uiState.value.messages.single())
        val clipboard = app.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("copy me", clipboard.primaryClip!!.getItemAt(0).text)

        // A 1500-byte image is sent and shared once it has a mediaUrl.
        val photo = File(app.context.cacheDir, "share.jpg").apply { writeBytes(ByteArray(1500) { 3 }) }
        chat.sendAttachment(Uri.fromFile(photo), MessageType.IMAGE)
        val image = awaitValue { chat.uiState.value.messages.firstOrNull { it.type == MessageType.IMAGE && it.mediaUrl != null } }
        chat.onShareMessageClick(image)
        // Polls Robolectric's record of started activities until the chooser appears.
        val chooser = awaitValue({ chat.uiState.value.errorMessage }) { shadowOf(app.context).nextStartedActivity }
        // The chooser wraps an ACTION_SEND intent whose stream is a URI from the app's
        // FileProvider authority.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val shared = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("tj.stud.gapzan.fileprovider", shared.authority)
        // The shared file is kept as chat_files/share.jpg in the cache directory with all 1500
        // bytes, and sharing leaves no error.
        assertEquals(1500L, File(app.context.cacheDir, "chat_files/share.jpg").length())
        assertEquals(null, chat.uiState.value.errorMessage)
    }

    @Test
    fun chatIsClearedAndThenDeleted() = runBlocking {
        val (_, _, conversation) = directChat()
        val chat = app.chatViewModel(conversation.id)
        val events = mutableListOf<ChatEvent>()
        // Events are collected before any action, so the ConversationDeleted emitted later is
        // captured.
        chat.viewModelScope.launch { chat.events.collect { events += it } }
        chat.awaitLoaded()
        chat.sendText("one")

        // Clearing must empty both the open chat and the stored messages and end the action in
        // progress.
        chat.onClearChatClick()
        chat.confirmChatAction()
        awaitTrue { chat.uiState.value.messages.isEmpty() && !chat.uiState.value.isChatActionInProgress }
        assertTrue((repository.getMessages(conversation.id) as AppResult.Success).data.isEmpty())

        // Deleting must emit exactly one ConversationDeleted event and remove the conversation
        // document.
        chat.onDeleteChatClick()
        chat.confirmChatAction()
        awaitTrue { events == listOf(ChatEvent.ConversationDeleted) }
        assertFalse(app.firestore.collection(COLLECTION_CONVERSATIONS).document(conversation.id).get().exists)
    }

    @Test
    fun participantFoundBySearchTurnsTheChatIntoAGroup() = runBlocking {
        // A name no other test uses, as the backend is shared by every test in this JVM.
        val c = app.signUp("Jamila${UUID.randomUUID().toString().take(8)}")
        // c signs up before directChat, so a, signed up last, is current and c is not yet in the
        // chat.
        val (_, b, conversation) = directChat()
        val chat = app.chatViewModel(conversation.id)
        chat.awaitLoaded()
        chat.onAddParticipantClick()
        assertTrue(chat.uiState.value.showParticipantPicker)
        // A one-letter query must give no results.
        chat.onParticipantSearchQueryChange("j")
        assertTrue(chat.uiState.value.participantSearchResults.isEmpty())
        // The lowercased full name must find exactly c, with null as the third value of the pick.
        chat.onParticipantSearchQueryChange(c.name.lowercase())
        val found = awaitValue({ chat.uiState.value }) { chat.uiState.value.participantSearchResults.singleOrNull() }
        assertEquals(ChatUserPick(c.id, c.name, null), found)

        // Selecting c makes the chat a group and closes the picker; removing a, the remaining
        // participants must be b and c.
        chat.onParticipantSelected(found)
        awaitTrue({ chat.uiState.value }) { chat.uiState.value.isGroup && !chat.uiState.value.showParticipantPicker }
        assertEquals(setOf(b.id, c.id), chat.uiState.value.participantIds.toSet() - repository.currentUserId!!)
        // The addition leaves one stored message whose text begins with c's name.
        val note = (repository.getMessages(conversation.id) as AppResult.Success).data.single()
        assertTrue(note.content.startsWith(c.name))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Runs once before any test of the class.
            TestBackend.start()
        }
    }
}
