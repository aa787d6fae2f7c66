package tj.stud.gapzan.feature.reels.domain.gift

import kotlinx.coroutines.flow.StateFlow

/** Facade for gift catalog/sending. */
interface GiftManager {
    /**
     * Returns a single snapshot, unlike the Flow in GiftRepository.observeCatalog.
     */
    suspend fun loadCatalog(): List<GiftModel>

    /** Sends a gift to the given stream. */
    suspend fun sendGift(streamId: String, giftId: String): Result<Unit>

    /**
     * As a StateFlow it always holds a current value.
     */
    val isSending: StateFlow<Boolean>
}
