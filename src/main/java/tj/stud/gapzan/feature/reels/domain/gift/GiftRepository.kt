package tj.stud.gapzan.feature.reels.domain.gift

import kotlinx.coroutines.flow.Flow

interface GiftRepository {
    fun observeCatalog(): Flow<List<GiftModel>>
    /**
     * History is observed per stream, one Flow per streamId.
     */
    fun observeHistory(streamId: String): Flow<List<GiftHistoryEntry>>

    /** Sends a gift to the given stream. */
    suspend fun sendGift(streamId: String, giftId: String): Result<Unit>
}
