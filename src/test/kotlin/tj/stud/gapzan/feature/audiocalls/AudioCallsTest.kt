/*
 * Drives audio calls between users made through CallsWiring, each side holding its own view
 * models, use cases, data source and audio engine against the shared backend. Tests start calls as
 * the caller, answer or decline as the callee, and check the events the view models emit
 * (collected with record), the stored call document's fields and the engines' connection state.
 * Waiting uses awaitTrue and awaitValue because the backend answers in real time. The main looper
 * is idled where work is scheduled on it, such as the ringing timeout. A side's listener is
 * awaited before the other side acts.
 */
package tj.stud.gapzan.feature.audiocalls

import android.media.AudioManager
import android.os.Looper
import java.time.Duration
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.calls.IceCandidateBatcher
import tj.stud.gapzan.core.data.webrtc.CallConnectionState
import tj.stud.gapzan.feature.audiocalls.CallsWiring.Companion.awaitTrue
import tj.stud.gapzan.feature.audiocalls.CallsWiring.Companion.awaitValue
import tj.stud.gapzan.feature.audiocalls.CallsWiring.Companion.record
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.ActiveAudioCallEvent
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.AudioCallIncomingHostEvent
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.IncomingAudioCallEvent
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.OutgoingAudioCallEvent
import tj.stud.gapzan.feature.audiocalls.service.AudioCallForegroundService
import tj.stud.gapzan.testing.TestBackend

/** The audio-call jobs through their view models, use cases, repository, data source and engine, between two users. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AudioCallsTest {
    /**
     * One wiring per test instance, closed after each test.
     */
    private val app = CallsWiring(RuntimeEnvironment.getApplication())

    @After
    fun close() = app.close()

    /** [CallsWiring.Side]s for Anora (the caller) and Bahrom, and an accepted call between them. */
    private suspend fun acceptedCall(): Triple<CallsWiring.Side, CallsWiring.Side, String> {
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        // Anora calls and Bahrom accepts through the repository alone, with no view models or
        // engines involved.
        val callId = (a.audio.startCall(b.id) as AppResult.Success).data.id
        b.audio.acceptCall(callId)
        return Triple(a, b, callId)
    }

    @Test
    fun outgoingCallRingsTheCalleeAndCancelEndsIt() = runBlocking {
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        val outgoing = a.outgoingAudio(b.id)
        // record collects the events flow into a list that the later checks read.
        val events = outgoing.record(outgoing.events)
        // Waits until the view model has created the call and exposes its id.
        val callId = awaitValue({ outgoing.uiState.value }) { outgoing.uiState.value.callId }
        assertEquals("Bahrom", outgoing.uiState.value.peerName)
        assertEquals("ringing", outgoing.uiState.value.statusText)
        val stored = b.call(callId)
        // The stored call names the media type, both users, the caller's display name and the
        // ringing status.
        assertEquals(listOf("audio", a.id, b.id, "Anora", "ringing"), listOf("mediaType", "callerId", "calleeId", "callerDisplayName", "status").map(stored::getString))

        outgoing.cancel()
        // Compared as a set, so Finished may arrive more than once but no other event may appear.
        awaitTrue({ events }) { events.toSet() == setOf(OutgoingAudioCallEvent.Finished) }
        assertEquals("ended", b.call(callId).getString("status"))
    }

    @Test
    fun incomingCallIsDetectedAnsweredAndBothEnginesConnect() = runBlocking {
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        // The callee's incoming host is created and listening before the call starts.
        val host = b.audioIncomingHost()
        val detected = host.record(host.events)
        b.awaitListening()
        val outgoing = a.outgoingAudio(b.id)
        val outgoingEvents = outgoing.record(outgoing.events)
        val callId = awaitValue { outgoing.uiState.value.callId }
        a.awaitListening()
        // Starts the caller's engine, whose offer the callee answers once it accepts.
        outgoing.startWebRtcIfReady()
        // The host must report exactly one incoming event, for this call.
        awaitTrue({ detected }) { detected == listOf(AudioCallIncomingHostEvent.Incoming(callId)) }

        val incoming = b.incomingAudio(callId)
        val incomingEvents = incoming.record(incoming.events)
        // The caller's name must be loaded before accepting.
        awaitTrue({ incoming.uiState.value }) { incoming.uiState.value.callerName == "Anora" }
        incoming.accept()
        // Accepting sends both sides to the active-call screen with the same id.
        awaitTrue({ incomingEvents }) { incomingEvents == listOf(IncomingAudioCallEvent.NavigateActive(callId)) }
        awaitTrue({ outgoingEvents }) { outgoingEvents == listOf(OutgoingAudioCallEvent.NavigateActive(callId)) }
        assertEquals("accepted", a.call(callId).getString("status"))
        // Offer, answer and ICE candidates went through the call document.
        awaitTrue({ a.audioEngine.callConnectionState.value to b.audioEngine.callConnectionState.value }) {
            a.audioEngine.callConnectionState.value == CallConnectionState.CONNECTED &&
                b.audioEngine.callConnectionState.value == CallConnectionState.CONNECTED
        }
    }

    @Test
    fun declineFinishesBothScreensAndMarksTheCallRejected() = runBlocking {
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        val outgoing = a.outgoingAudio(b.id)
        val outgoingEvents = outgoing.record(outgoing.events)
        val callId = awaitValue { outgoing.uiState.value.callId }
        a.awaitListening()
        outgoing.startWebRtcIfReady()
        // The caller's engine is running before the decline, so the final check shows that the
        // decline closed it.
        awaitTrue { a.audioEngine.isActiveForCall(callId) }
        val incoming = b.incomingAudio(callId)
        val incomingEvents = incoming.record(incoming.events)
        // Declining finishes both screens and stores the rejected status.
        incoming.reject()
        awaitTrue({ incomingEvents }) { incomingEvents.toSet() == setOf(IncomingAudioCallEvent.Finished) }
        awaitTrue({ outgoingEvents }) { outgoingEvents.toSet() == setOf(OutgoingAudioCallEvent.Finished) }
        assertEquals("rejected", a.call(callId).getString("status"))
        // The caller's engine is closed with the call.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(a.audioEngine.isActiveForCall(callId))
    }

    @Test
    fun unansweredCallIsMarkedMissedAfterAMinute() = runBlocking {
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        val outgoing = a.outgoingAudio(b.id)
        val events = outgoing.record(outgoing.events)
        val callId = awaitValue { outgoing.uiState.value.callId }
        // After 59 seconds the call is still ringing. Two more seconds, 61 in all, pass the
        // one-minute limit, so the call becomes missed and the caller's screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59))
        assertEquals("ringing", a.call(callId).getString("status"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        awaitTrue({ events }) { events.toSet() == setOf(OutgoingAudioCallEvent.Finished) }
        assertEquals("missed", a.call(callId).getString("status"))
    }

    @Test
    fun activeCallControlsReachTheEngineAndEndingStopsTheServiceAndTheCall() = runBlocking {
        val (a, _, callId) = acceptedCall()
        val active = a.activeAudio(callId)
        val events = active.record(active.events)
        awaitTrue({ active.uiState.value }) { active.uiState.value.peerName == "Bahrom" }
        // startMedia is expected to start the foreground service and bring up the engine for this
        // call.
        active.startMedia()
        val shadowApp = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedService returns the first recorded service start.
        assertEquals(AudioCallForegroundService::class.java.name, shadowApp.nextStartedService.component?.className)
        awaitTrue { a.audioEngine.isActiveForCall(callId) }

        val audioManager = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)!!
        // The starting speaker state is not fixed here, so the toggle is checked against it.
        val speakerBefore = active.uiState.value.isSpeakerOn
        active.toggleSpeaker()
        active.toggleMute()
        active.toggleHold()
        // Idling the main looper lets changes posted there reach the state.
        shadowOf(Looper.getMainLooper()).idle()
        with(active.uiState.value) {
            assertEquals(!speakerBefore, isSpeakerOn)
            assertTrue(isMuted && isOnHold)
        }
        // The speaker toggle must reach the system AudioManager as well as the UI state.
        @Suppress("DEPRECATION")
        assertEquals(!speakerBefore, audioManager.isSpeakerphoneOn)

        // Ending finishes the screen, stops the service, stores the ended status and closes the
        // engine.
        active.endCall()
        awaitTrue({ events }) { events.toSet() == setOf(ActiveAudioCallEvent.Finished) }
        assertEquals(AudioCallForegroundService::class.java.name, shadowApp.nextStoppedService.component?.className)
        assertEquals("ended", a.call(callId).getString("status"))
        assertFalse(a.audioEngine.isActiveForCall(callId))
    }

    @Test
    fun addedParticipantIsInvitedOfferedTheCallAndJoinsTheMesh() = runBlocking {
        // A unique name lets the participant search return exactly this user.
        val name = "Cavid${UUID.randomUUID().toString().take(6)}"
        val c = app.signUp(name)
        val (a, b, callId) = acceptedCall()
        // Cavid's incoming host listens before the invite is sent.
        val invited = c.audioIncomingHost()
        val offers = invited.record(invited.events)
        c.awaitListening()
        val active = a.activeAudio(callId)
        // Both sides start media so their engines run before a third person joins.
        b.activeAudio(callId).startMedia()
        active.startMedia()
        active.onAddParticipantClick()
        assertTrue(active.uiState.value.showParticipantPicker)
        // The query is lowercased, so the search must match regardless of case.
        active.onParticipantSearchQueryChange(name.lowercase())
        // Waits until there is exactly one result.
        val pick = awaitValue({ active.uiState.value }) { active.uiState.value.participantSearchResults.singleOrNull() }
        assertEquals(c.id, pick.userId)

        // Selecting makes three participants and closes the picker. The call turns into a
        // conference with Cavid held as a pending invite.
        active.onParticipantSelected(pick)
        awaitTrue({ active.uiState.value }) { active.uiState.value.participantCount == 3 }
        assertFalse(active.uiState.value.showParticipantPicker)
        val stored = a.call(callId)
        assertEquals(listOf(a.id, b.id, c.id), stored.get("participantIds"))
        assertEquals(listOf(c.id), stored.get("pendingInvites"))
        assertEquals("conference", stored.getString("callType"))
        // One notification document for Cavid points at the call and its media type.
        val notice = a.firestore.collection("notifications").whereEqualTo("userId", c.id).get().documents.single()
        assertEquals(listOf("call", callId, "audio"), listOf("type", "callId", "mediaType").map(notice::getString))
        awaitTrue({ offers }) { offers == listOf(AudioCallIncomingHostEvent.Incoming(callId)) }

        // The late joiner connects over the call's peer documents.
        val joined = c.incomingAudio(callId).let { vm -> vm.record(vm.events).also { vm.accept() } }
        awaitTrue({ joined }) { joined == listOf(IncomingAudioCallEvent.NavigateActive(callId)) }
        val joinedCall = c.activeAudio(callId)
        joinedCall.startMedia()
        // Joining a running call puts Cavid's engine in conference join mode; connecting ends once
        // the links are up.
        awaitTrue({ joinedCall.uiState.value }) { c.audioEngine.isInConferenceJoinMode() && !joinedCall.uiState.value.isConnecting }
        assertEquals(CallConnectionState.CONNECTED, c.audioEngine.callConnectionState.value)
        // Both ends must know each other as conference peers.
        assertTrue(c.audioEngine.hasConferencePeer(a.id) && a.audioEngine.hasConferencePeer(c.id))
    }

    @Test
    fun conferenceCallRingsTheFirstInviteeAndOffersTheOthers() = runBlocking {
        val c = app.signUp("Cavid")
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        val offers = c.audioIncomingHost().let { it.record(it.events) }
        c.awaitListening()
        // Given [Bahrom, Anora, Cavid, Bahrom], the stored participants are the caller first and
        // then each invitee once, [Anora, Bahrom, Cavid]. The first invitee, Bahrom, becomes the
        // callee, Cavid stays pending, and the peer name joins the two as "Bahrom, Cavid".
        val outgoing = a.conferenceAudio(listOf(b.id, a.id, c.id, b.id))
        val callId = awaitValue { outgoing.uiState.value.callId }
        assertEquals("Bahrom, Cavid", outgoing.uiState.value.peerName)
        val stored = a.call(callId)
        assertEquals(listOf(a.id, b.id, c.id), stored.get("participantIds"))
        assertEquals(b.id, stored.getString("calleeId"))
        assertEquals(listOf(c.id), stored.get("pendingInvites"))
        // Cavid is not the callee but still gets an incoming event.
        awaitTrue({ offers }) { offers == listOf(AudioCallIncomingHostEvent.Incoming(callId)) }
    }

    @Test
    fun acceptAndRejectRules() = runBlocking {
        val c = app.signUp("Cavid")
        val (a, b, callId) = acceptedCall()
        // Cavid is invited to an accepted call and then declines.
        a.audio.inviteParticipant(callId, c.id)
        // An invitee declining drops only their invite; the call goes on.
        c.audio.rejectCall(callId)
        with(a.call(callId)) {
            assertEquals("accepted", getString("status"))
            assertEquals(emptyList<String>(), get("pendingInvites"))
        }
        // An invite from a participant other than the host leaves the host as it was.
        b.audio.inviteParticipant(callId, c.id)
        // Bahrom's invite does not change hostId, which stays Anora's.
        assertEquals(a.id, a.call(callId).getString("hostId"))
        // After the call ends, a late accept fails with this message.
        a.audio.endCall(callId)
        val late = b.audio.acceptCall(callId) as AppResult.Error
        assertEquals("Call no longer available", late.exception.message)
        // Calling oneself fails, and so does a conference list holding only the caller and a blank
        // id.
        assertTrue(a.audio.startCall(a.id) is AppResult.Error)
        assertTrue(a.audio.startConferenceCall(listOf(a.id, " ")) is AppResult.Error)
    }

    @Test
    fun resettingAMeshLinkDropsTheCandidatesStillQueuedForIt() = runBlocking {
        val (a, b, callId) = acceptedCall()
        // A candidate is queued for the link and the link is then reset. Waiting three flush
        // intervals gives the batcher time to flush, and the link must hold no candidates, so the
        // reset dropped the queued one.
        a.audioSource.addPeerIce(callId, a.id, b.id, fromOfferCreator = true, candidate = "stale-candidate")
        a.audioSource.resetPeerLink(callId, a.id, b.id)
        Thread.sleep(IceCandidateBatcher.FLUSH_MS * 3)
        assertEquals(emptyList<String>(), a.audioSource.getPeerLink(callId, a.id, b.id).iceA)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Started before any instance, because each instance's wiring connects at
            // construction.
            TestBackend.start()
        }
    }
}
