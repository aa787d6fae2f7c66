package tj.stud.gapzan.feature.audiocalls.domain.model

/** Имя участника для UI. */
fun CallSession.participantName(userId: String): String {
    // A non-blank entry in participantNames wins; otherwise the caller or callee display name,
    // then "Участник".
    participantNames[userId]?.trim()?.takeIf { it.isNotBlank() }?.let { return it }
    return when (userId) {
        callerId -> callerDisplayName.trim().ifBlank { "Участник" }
        calleeId -> calleeDisplayName.trim().ifBlank { "Участник" }
        else -> "Участник"
    }
}

/** Кто пригласил в конференцию (hostId / callerId). */
fun CallSession.conferenceInviterName(): String {
    // A blank hostId falls back to callerId, same rule as conferenceHostId.
    val inviterId = hostId.ifBlank { callerId }
    return participantName(inviterId).ifBlank { "Конференция" }
}

fun CallSession.isLateJoiner(userId: String): Boolean {
    // Only conference members outside the original caller/callee pair count; a blank id never
    // does.
    if (!isConference || userId.isBlank()) return false
    return userId != callerId && userId != calleeId
}

/** Late joiner'ы среди активных участников, кроме excludeUserId. */
fun CallSession.lateJoinerIds(excludeUserId: String): List<String> =
    activeParticipantIds
        .filter { it != excludeUserId && isLateJoiner(it) }

fun CallSession.conferenceHostId(): String = hostId.ifBlank { callerId }

fun CallSession.isConferenceHost(userId: String): Boolean {
    if (userId.isBlank()) return false
    return conferenceHostId() == userId
}

/** Кто подключается к тебе в mesh (кроме ожидающих доступа). */
fun CallSession.conferencePeersFor(userId: String): List<String> =
    activeParticipantIds.filter { it != userId && it !in pendingInvites }

/**
 * Пиры, с которыми нужно поднять P2P в mesh.
 * Если принятых нет — late joiner подключается только к хосту; участник исходной 1:1 пары исключает своего собеседника.
 */
fun CallSession.meshPeersToConnect(myUserId: String): List<String> {
    if (myUserId.isBlank()) return emptyList()

    val accepted = activeParticipantIds.filter { it != myUserId && it !in pendingInvites }
    // With no accepted peers, only a late joiner connects, and only to a non-blank host other than
    // itself.
    if (accepted.isEmpty()) {
        if (!isLateJoiner(myUserId)) return emptyList()
        val host = conferenceHostId()
        if (host.isNotBlank() && host != myUserId) {
            return listOf(host)
        }
        return emptyList()
    }

    // An original-pair member drops its partner; a late joiner keeps every accepted peer.
    val oneToOnePeer = if (!isLateJoiner(myUserId)) {
        if (myUserId == callerId) calleeId else callerId
    } else {
        null
    }
    return accepted.filter { it != oneToOnePeer }
}

fun CallSession.acceptedLateJoiners(): List<String> =
    activeParticipantIds.filter { isLateJoiner(it) && it !in pendingInvites }

/** Детерминированно, кто создаёт offer: меньший из двух id. */
fun CallSession.offerCreatorFor(userIdA: String, userIdB: String): String =
    listOf(userIdA, userIdB).sorted().first()

fun CallSession.shouldPromoteToAcceptedOnAccept(userId: String): Boolean {
    if (userId.isBlank()) return false
    // A pending invitee on an already accepted call is never promoted.
    if (userId in pendingInvites && status == CallStatus.ACCEPTED) return false
    if (status != CallStatus.RINGING) return false
    // Outside conferences any ringing accept promotes; in a conference only the callee's does.
    if (!isConference) return true
    return userId == calleeId
}
