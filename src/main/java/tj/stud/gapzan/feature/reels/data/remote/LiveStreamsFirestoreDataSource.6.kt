package tj.stud.gapzan.feature.reels.data.remote

import javax.inject.Singleton
import tj.stud.gapzan.core.data.firestore.DocumentReference
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.reels.data.mapper.LiveStreamMapper
import tj.stud.gapzan.feature.reels.domain.model.LiveStream

// Reads and updates live stream documents in Firestore, including the duel state
// (start, end, cheering and gift points) and the host check those rely on.
@Singleton
class LiveStreamsFirestoreDataSource {

    suspend fun startDuel(
        streamId: String,
        challengerId: String,
        challengerName: String,
        challengerPhotoUrl: String?
    ): LiveStream {
        val myUid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        assertHost(streamId, myUid)
        val now = ServerClock.now()
        val streamDoc: DocumentReference = streams().document(streamId)
        streamDoc.update(
            mapOf(
                "duelActive" to true,
                "duelStartedAtMs" to now,
                "duelEndsAtMs" to now + 60_000L,
                "duelChallengerId" to challengerId,
                "duelChallengerName" to challengerName,
                "duelChallengerPhotoUrl" to challengerPhotoUrl,
                "duelHostLikes" to 0,
                "duelHostGifts" to 0,
                "duelChallengerLikes" to 0,
                "duelChallengerGifts" to 0,
                "duelWinnerId" to null
            )
        )
        return LiveStreamMapper.fromDocument(streamDoc.get(), myUid)
    }

    suspend fun endDuel(streamId: String): LiveStream {
        val myUid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        assertHost(streamId, myUid)
        val streamDoc = streams().document(streamId)
        val snapshot = streamDoc.get()
        if (!snapshot.exists) {
            throw IllegalStateException("Stream not found")
        }
        val duel = LiveStreamMapper.duelFromDocument(snapshot)
        val hostId = snapshot.getString("hostId").orEmpty()
        // A tie (or no duel data) leaves the winner unset
        val winnerId = when {
            duel == null -> null
            duel.hostScore > duel.challengerScore -> hostId
            duel.challengerScore > duel.hostScore -> duel.challengerId
            else -> null
        }
        streamDoc.update(
            mapOf(
                "duelActive" to false,
                "duelWinnerId" to winnerId
            )
        )
        return LiveStreamMapper.fromDocument(streamDoc.get(), myUid)
    }

    suspend fun addDuelCheer(streamId: String, forHost: Boolean): LiveStream {
        val myUid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val streamDoc = streams().document(streamId)
        val snapshot = streamDoc.get()
        if (!snapshot.exists || snapshot.getBoolean("duelActive") != true) {
            throw IllegalStateException("Duel is not active")
        }
        val field = if (forHost) "duelHostLikes" else "duelChallengerLikes"
        val current = snapshot.getLong(field)?.toInt() ?: 0
        streamDoc.update(field, current + 1)
        return LiveStreamMapper.fromDocument(streamDoc.get(), myUid)
    }

    suspend fun addDuelGiftPoints(streamId: String, forHost: Boolean, points: Int): LiveStream {
        val myUid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        if (points <= 0) {
            throw IllegalArgumentException("Invalid gift points")
        }
        val streamDoc = streams().document(streamId)
        val snapshot = streamDoc.get()
        if (!snapshot.exists || snapshot.getBoolean("duelActive") != true) {
            throw IllegalStateException("Duel is not active")
        }
        val field = if (forHost) "duelHostGifts" else "duelChallengerGifts"
        val current = snapshot.getLong(field)?.toInt() ?: 0
        // Each gift point counts ten times in the duel score
        streamDoc.update(field, current + points * 10)
        return LiveStreamMapper.fromDocument(streamDoc.get(), myUid)
    }

    private suspend fun assertHost(streamId: String, uid: String) {
        val snapshot = streams().document(streamId).get()
        if (!snapshot.exists || snapshot.getString("hostId") != uid) {
            throw IllegalAccessException("Only host can perform this action")
        }
    }
}
