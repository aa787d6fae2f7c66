/*
 * Provides the singleton GiftManager: isSending starts false and nothing in this class changes it,
 * loadCatalog returns an empty list, and every sendGift call returns a failed Result holding
 * UnsupportedOperationException.
 */
package tj.stud.gapzan.feature.reels.data.gift

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import tj.stud.gapzan.feature.reels.domain.gift.GiftManager
import tj.stud.gapzan.feature.reels.domain.gift.GiftModel
import tj.stud.gapzan.feature.reels.domain.gift.GiftRepository

@Singleton
class GiftManagerImpl @Inject constructor(
    private val repository: GiftRepository
) : GiftManager {

    private val _isSending = MutableStateFlow(false)
    /**
     * Read-only view of _isSending, so only this class can change the flag.
     */
    override val isSending: StateFlow<Boolean> = _isSending.asStateFlow()

    override suspend fun loadCatalog(): List<GiftModel> = emptyList()

    override suspend fun sendGift(streamId: String, giftId: String): Result<Unit> {
        return Result.failure(UnsupportedOperationException("Gifts not implemented"))
    }
}
