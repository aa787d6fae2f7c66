/*
 * Runs the video-call jobs end to end between real sign-ups on the test backend: one-to-one calls
 * that are detected, answered, declined or left unanswered, conference calls and invites, in-call
 * controls and picture-in-picture, remote hang-up, and a late joiner joining the mesh. Each test
 * records view-model events and then polls with awaitTrue or awaitValue, because backend answers
 * arrive in wall-clock time. Stored call documents are read back through a.call to check fields
 * such as status, hostId, participantIds and pendingInvites. The backend starts once for the
 * class, and the wiring is closed after every test.
 */
package tj.stud.gapzan.feature.videocalls

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.webrtc.VideoTrack
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.calls.ConferenceCallFields
import tj.stud.gapzan.core.data.webrtc.CallConnectionState
import tj.stud.gapzan.feature.audiocalls.CallsWiring
import tj.stud.gapzan.feature.audiocalls.CallsWiring.Companion.awaitTrue
import tj.stud.gapzan.feature.audiocalls.CallsWiring.Companion.awaitValue
import tj.stud.gapzan.feature.audiocalls.CallsWiring.Companion.record
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.ActiveVideoCallEvent
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.IncomingVideoCallEvent
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.OutgoingVideoCallEvent
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.VideoCallIncomingHostEvent
import tj.stud.gapzan.testing.TestBackend

/** The video-call jobs through their view models, use cases, repository, data source, engine and coordinator. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoCallsTest {
    private val app = CallsWiring(RuntimeEnvironment.getApplication())

    @After
    fun close() = app.close()

    /**
     * Signs up Bahrom, then Anora; Anora calls Bahrom and Bahrom accepts. Returns the caller, the
     * callee and the call id, in that order.
     */
    private suspend fun acceptedCall(): Triple<CallsWiring.Side, CallsWiring.Side, String> {
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        val callId = (a.video.startCall(b.id) as AppResult.Success).data.id
        b.video.acceptCall(callId)
        return Triple(a, b, callId)
    }

    @Test
    fun videoCallIsDetectedAnsweredAndBothEnginesConnect() = runBlocking {
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        val host = b.videoIncomingHost()
        // Recording starts before the call is placed, so the Incoming event is kept rather than
        // missed.
        val detected = host.record(host.events)
        b.awaitListening()
        val outgoing = a.outgoingVideo(b.id)
        val outgoingEvents = outgoing.record(outgoing.events)
        // Polls until the outgoing view model has a call id, then returns it.
        val callId = awaitValue { outgoing.uiState.value.callId }
        assertEquals("Bahrom", outgoing.uiState.value.peerName)
        assertEquals("video", a.call(callId).getString("mediaType"))
        a.awaitListening()
        // Called only after the caller is listening, so the signalling that follows has a listener
        // on Anora's side.
        outgoing.startWebRtcIfReady()
        // The host must emit exactly one event: Incoming for this call.
        awaitTrue({ detected }) { detected == listOf(VideoCallIncomingHostEvent.Incoming(callId)) }

        val incoming = b.incomingVideo(callId)
        val incomingEvents = incoming.record(incoming.events)
        awaitTrue({ incoming.uiState.value }) { incoming.uiState.value.callerName == "Anora" }
        // Accepting on Bahrom's side has to send both view models to the active screen, each
        // exactly once.
        incoming.accept()
        awaitTrue({ incomingEvents }) { incomingEvents == listOf(IncomingVideoCallEvent.NavigateActive(callId)) }
        awaitTrue({ outgoingEvents }) { outgoingEvents == listOf(OutgoingVideoCallEvent.NavigateActive(callId)) }
        // The probe's first argument is shown on failure; here it is the pair of connection
        // states.
        awaitTrue({ a.videoEngine.callConnectionState.value to b.videoEngine.callConnectionState.value }) {
            a.videoEngine.callConnectionState.value == CallConnectionState.CONNECTED &&
                b.videoEngine.callConnectionState.value == CallConnectionState.CONNECTED
        }
        // Each side receives the other's camera track.
        awaitTrue { a.videoEngine.mainRemoteVideoTrack.value != null && b.videoEngine.mainRemoteVideoTrack.value != null }
    }

    @Test
    fun declinedOrUnansweredCallsFinishTheCaller() = runBlocking {
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        val declined = a.outgoingVideo(b.id)
        val declinedEvents = declined.record(declined.events)
        val declinedId = awaitValue { declined.uiState.value.callId }
        a.awaitListening()
        // Bahrom rejects, so the caller's only events are Finished ones and the stored status
        // becomes "rejected".
        b.incomingVideo(declinedId).reject()
        awaitTrue({ declinedEvents }) { declinedEvents.toSet() == setOf(OutgoingVideoCallEvent.Finished) }
        assertEquals("rejected", a.call(declinedId).getString("status"))

        val unanswered = a.outgoingVideo(b.id)
        val unansweredEvents = unanswered.record(unanswered.events)
        // takeIf skips the old id, so the value read belongs to the new call and not to state left
        // over from the declined one.
        val unansweredId = awaitValue { unanswered.uiState.value.callId?.takeIf { it != declinedId } }
        // Moves the main looper's clock forward by 61 seconds, so delayed tasks due within that
        // time run; nobody answers, so the call must end as "missed".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        awaitTrue({ unansweredEvents }) { unansweredEvents.toSet() == setOf(OutgoingVideoCallEvent.Finished) }
        assertEquals("missed", a.call(unansweredId).getString("status"))
    }

    @Test
    fun conferenceVideoCallRingsTheFirstInviteeAndOffersTheOthers() = runBlocking {
        val c = app.signUp("Cavid")
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        // Cavid's incoming host records events before the conference starts.
        val offers = c.videoIncomingHost().let { it.record(it.events) }
        c.awaitListening()
        val outgoing = a.conferenceVideo(listOf(b.id, c.id))
        val callId = awaitValue { outgoing.uiState.value.callId }
        // The peer name joins the invitees' names in the order given, which gives "Bahrom, Cavid".
        assertEquals("Bahrom, Cavid", outgoing.uiState.value.peerName)
        val stored = a.call(callId)
        // Only the first invitee, Bahrom, is stored as calleeId; Cavid stays in pendingInvites but
        // still receives an Incoming offer.
        assertEquals(listOf("video", "conference", b.id), listOf("mediaType", "callType", "calleeId").map(stored::getString))
        assertEquals(listOf(c.id), stored.get("pendingInvites"))
        awaitTrue({ offers }) { offers == listOf(VideoCallIncomingHostEvent.Incoming(callId)) }
    }

    @Test
    fun participantInvitingSomeoneLeavesTheHostInCharge() = runBlocking {
        val d = app.signUp("Dilnoza")
        val c = app.signUp("Cavid")
        val (a, b, callId) = acceptedCall()
        // The host invites first, then the participant; hostId must stay Anora's, and
        // pendingInvites keeps invitation order [c, d].
        a.video.inviteParticipant(callId, c.id)
        b.video.inviteParticipant(callId, d.id)
        with(a.call(callId)) {
            assertEquals(a.id, getString("hostId"))
            assertEquals(listOf(c.id, d.id), get("pendingInvites"))
        }
    }

    @Test
    fun inCallControlsMinimizeAndExpand() = runBlocking {
        val (a, _, callId) = acceptedCall()
        val active = a.activeVideo(callId)
        val events = active.record(active.events)
        awaitTrue({ active.uiState.value }) { active.uiState.value.peerName == "Bahrom" }
        // Loading the active view model registers the coordinator's session for this call.
        assertEquals(callId, a.coordinator.session.value?.callId)
        active.startMedia()
        awaitTrue({ active.uiState.value }) { a.videoEngine.isActiveForCall(callId) && active.uiState.value.localVideoTrack != null }

        // The assertion below expects each setting to end flipped: muted, camera off and speaker
        // off.
        active.toggleMute()
        active.toggleVideo()
        active.toggleSpeaker()
        // A camera switch re-emits the local track (null first), so renderers rebind to the other camera.
        val tracks = mutableListOf<VideoTrack?>()
        // The Unconfined dispatcher collects at once, so the current track is recorded first,
        // before the switch.
        val watcher = CoroutineScope(Dispatchers.Unconfined).launch { a.videoEngine.localVideoTrack.collect { tracks += it } }
        active.switchCamera()
        // At least three values: the first track, a null, then a new track. null in drop(1) means
        // the null came after the first value, and last() != null means a track was bound again.
        awaitTrue({ tracks }) { tracks.size >= 3 && tracks.last() != null && null in tracks.drop(1) }
        watcher.cancel()
        // Lets the view model apply the queued toggles to uiState before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        with(active.uiState.value) { assertTrue(isMuted && !isVideoEnabled && !isSpeakerOn) }

        // Picture-in-picture is entered on leaving the app only while the call is on screen.
        var pipRequests = 0
        // The handler counts each request and returns true, meaning picture-in-picture was
        // entered.
        a.coordinator.pipEnterHandler = { pipRequests++; true }
        assertTrue(a.coordinator.shouldAutoEnterPip() && a.coordinator.requestEnterPip())
        active.minimize()
        assertEquals(listOf(ActiveVideoCallEvent.Minimized), events)
        assertTrue(a.coordinator.minimized.value)
        // Once the call is minimized, auto-PiP is no longer due and the local track is released
        // from uiState.
        assertFalse(a.coordinator.shouldAutoEnterPip())
        assertNull(active.uiState.value.localVideoTrack)
        active.expandFromBanner()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(a.coordinator.minimized.value)
        // Only the explicit request above reached the handler; minimizing and expanding added no
        // requests.
        assertEquals(1, pipRequests)
    }

    @Test
    fun remoteHangUpEndsTheActiveCallAndTheSession() = runBlocking {
        val (a, b, callId) = acceptedCall()
        val active = a.activeVideo(callId)
        val events = active.record(active.events)
        awaitTrue { a.coordinator.session.value != null }
        active.startMedia()
        awaitTrue { a.videoEngine.isActiveForCall(callId) }
        // Minimizing before the remote hang-up checks that a call also finishes while minimized.
        active.minimize()
        a.awaitListening()

        // Bahrom ends the call, so Anora's view model must emit Finished, clear the coordinator
        // session, and leave the stored status as "ended".
        b.video.endCall(callId)
        awaitTrue({ events }) { events.lastOrNull() == ActiveVideoCallEvent.Finished }
        assertNull(a.coordinator.session.value)
        assertEquals("ended", a.call(callId).getString("status"))
    }

    @Test
    fun addedParticipantJoinsTheMeshAndEndingTheCallClosesIt() = runBlocking {
        // The suffix makes the name unique among users from earlier tests, so the search below
        // returns exactly one result; for example, nanoTime 1234567 gives "Cavid34567".
        val name = "Cavid${System.nanoTime() % 100_000}"
        val c = app.signUp(name)
        val (a, b, callId) = acceptedCall()
        val activeA = a.activeVideo(callId)
        val events = activeA.record(activeA.events)
        b.activeVideo(callId).startMedia()
        activeA.startMedia()
        awaitTrue { a.videoEngine.callConnectionState.value == CallConnectionState.CONNECTED }

        activeA.onAddParticipantClick()
        // The query is lowercased, so a match must not depend on letter case.
        activeA.onParticipantSearchQueryChange(name.lowercase())
        val pick = awaitValue({ activeA.uiState.value }) { activeA.uiState.value.participantSearchResults.singleOrNull() }
        activeA.onParticipantSelected(pick)
        // Selecting the user raises the count to three while Cavid is still only invited.
        awaitTrue({ activeA.uiState.value }) { activeA.uiState.value.participantCount == 3 }
        with(a.call(callId)) {
            // participantIds is in join order, and Cavid also stays in pendingInvites until he
            // accepts.
            assertEquals(listOf(a.id, b.id, c.id), get("participantIds"))
            assertEquals(listOf(c.id), get("pendingInvites"))
        }
        // The late joiner links to both others over the call's peer documents.
        val incoming = c.incomingVideo(callId)
        val joined = incoming.record(incoming.events)
        c.awaitListening()
        incoming.accept()
        awaitTrue({ joined }) { joined == listOf(IncomingVideoCallEvent.NavigateActive(callId)) }
        c.activeVideo(callId).startMedia()
        // Each link carries an offer, its answer and candidates from both ends, and video flows over them.
        val peers = a.firestore.collection("calls").document(callId).collection("peers")
        // One peer document for each pair, named by linkId for Anora–Cavid and for Bahrom–Cavid.
        val links = listOf(a, b).map { peers.document(ConferenceCallFields.linkId(it.id, c.id)) }
        awaitTrue {
            // The probe is not suspending, so the document reads block here on each poll.
            runBlocking { links.map { it.get() } }.all { link ->
                listOf("offerSdp", "answerSdp").all { !link.getString(it).isNullOrEmpty() } &&
                    listOf("iceA", "iceB").all { (link.get(it) as? List<*>).orEmpty().isNotEmpty() }
            } && c.videoEngine.conferenceRemoteVideoTracks.value.isNotEmpty()
        }

        activeA.endCall()
        // Only Finished may appear, though it may arrive more than once.
        awaitTrue({ events }) { events.toSet() == setOf(ActiveVideoCallEvent.Finished) }
        // The status is polled because ending the call writes to the backend asynchronously.
        awaitTrue { runBlocking { a.call(callId).getString("status") } == "ended" }
        assertNull(a.coordinator.session.value)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            TestBackend.start()
        }
    }
}
