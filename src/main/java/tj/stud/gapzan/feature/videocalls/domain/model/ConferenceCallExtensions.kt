/*
 * Derives display names, host identity and peer lists from a CallSession for one-to-one and
 * conference calls. Late joiners are conference members other than the original caller and callee.
 * The helpers combine that split with pendingInvites to decide whom a user connects to, who
 * creates each offer, and whether an accept should promote the session.
 */
package tj.stud.gapzan.feature.videocalls.domain.model

/**
 * Uses the trimmed participantNames entry if it is not blank, then the caller or callee display
 * name, then a fixed label, so the result is never blank.
 */
fun CallSession.participantName(userId: String): String {
    participantNames[userId]?.trim()?.takeIf { it.isNotBlank() }?.let { return it }
    return when (userId) {
        callerId -> callerDisplayName.trim().ifBlank { "Участник" }
        calleeId -> calleeDisplayName.trim().ifBlank { "Участник" }
        else -> "Участник"
    }
}

fun CallSession.conferenceInviterName(): String {
    val inviterId = hostId.ifBlank { callerId }
    return participantName(inviterId).ifBlank { "Конференция" }
}

fun CallSession.isLateJoiner(userId: String): Boolean =
    isConference && userId.isNotBlank() && userId != callerId && userId != calleeId

fun CallSession.lateJoinerIds(excludeUserId: String): List<String> =
    activeParticipantIds.filter { it != excludeUserId && isLateJoiner(it) }

fun CallSession.conferenceHostId(): String =
    hostId.ifBlank { callerId }

fun CallSession.isConferenceHost(userId: String): Boolean =
    userId.isNotBlank() && conferenceHostId() == userId

fun CallSession.conferencePeersFor(userId: String): List<String> =
    activeParticipantIds.filter { it != userId && it !in pendingInvites }

fun CallSession.meshPeersToConnect(myUserId: String): List<String> {
    if (myUserId.isBlank()) return emptyList()
    val connectable = activeParticipantIds
        .filter { it != myUserId }
        .filter { it !in pendingInvites }
    // If no one else can be connected, a late joiner still gets the host (hostId, or callerId when
    // blank) as its single peer, unless it is the host itself.
    if (connectable.isEmpty()) {
        if (isLateJoiner(myUserId)) {
            val host = conferenceHostId()
            if (host.isNotBlank() && host != myUserId) return listOf(host)
        }
        return emptyList()
    }
    val legacyPeer = if (!isLateJoiner(myUserId)) otherUserIdFor(myUserId) else null
    return connectable.filter { it != legacyPeer }
}

fun CallSession.acceptedLateJoiners(): List<String> =
    activeParticipantIds.filter { isLateJoiner(it) && it !in pendingInvites }

// The lexicographically smaller id creates the offer.
fun CallSession.offerCreatorFor(userIdA: String, userIdB: String): String =
    listOf(userIdA, userIdB).sorted().first()

/**
 * Only a ringing session qualifies, and in a conference only the callee's accept counts, so
 * another invitee accepting returns false.
 */
fun CallSession.shouldPromoteToAcceptedOnAccept(userId: String): Boolean {
    if (userId.isBlank()) return false
    if (userId in pendingInvites && status == CallStatus.ACCEPTED) return false
    if (status != CallStatus.RINGING) return false
    return !isConference || userId == calleeId
}
