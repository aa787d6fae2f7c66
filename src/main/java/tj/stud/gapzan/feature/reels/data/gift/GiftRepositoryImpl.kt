/*
 * Serves the GiftRepository contract with no data source: both observe methods emit one empty list
 * and complete, whatever streamId is given, and sendGift returns a failed Result holding
 * UnsupportedOperationException, so callers handle failure through Result rather than by catching
 * an exception.
 */
package tj.stud.gapzan.feature.reels.data.gift

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import tj.stud.gapzan.feature.reels.domain.gift.GiftHistoryEntry
import tj.stud.gapzan.feature.reels.domain.gift.GiftModel
import tj.stud.gapzan.feature.reels.domain.gift.GiftRepository

@Singleton
class GiftRepositoryImpl @Inject constructor() : GiftRepository {

    override fun observeCatalog(): Flow<List<GiftModel>> = flowOf(emptyList())

    override fun observeHistory(streamId: String): Flow<List<GiftHistoryEntry>> = flowOf(emptyList())

    override suspend fun sendGift(streamId: String, giftId: String): Result<Unit> {
        return Result.failure(UnsupportedOperationException("Gifts not implemented"))
    }
}
