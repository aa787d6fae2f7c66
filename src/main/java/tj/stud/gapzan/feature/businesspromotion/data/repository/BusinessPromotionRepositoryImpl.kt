/*
 * Exposes promotion reads, search and creation by delegating each call to a Firestore data source
 * and returning an AppResult instead of throwing. Every public method routes its call through the
 * private io helper, so all share one dispatcher switch and one error mapping.
 */
package tj.stud.gapzan.feature.businesspromotion.data.repository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.withContext

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.feature.businesspromotion.data.remote.PromotionFirestoreDataSource
import tj.stud.gapzan.feature.businesspromotion.domain.model.BusinessPromotion
import tj.stud.gapzan.feature.businesspromotion.domain.model.CreateBusinessPromotionRequest
import tj.stud.gapzan.feature.businesspromotion.domain.repository.BusinessPromotionRepository

/**
 * Injected as a singleton; it holds no state beyond the data source and dispatcher provider.
 */
@Singleton
class BusinessPromotionRepositoryImpl @Inject constructor(
    private val ds: PromotionFirestoreDataSource,
    private val dispatchers: DispatcherProvider,
) : BusinessPromotionRepository {

    // Runs the block on the IO dispatcher and wraps its outcome, including any failure, in an AppResult.
    private suspend fun <T> io(block: suspend () -> T): AppResult<T> = withContext(dispatchers.io) {
        try {
            AppResult.Success(block())
        } catch (t: Throwable) {
            // A throwable with a null message still gets the fallback text "Error" passed to
            // toAppException.
            AppResult.Error(t.toAppException(t.message ?: "Error"))
        }
    }

    override suspend fun getDiscover(): AppResult<List<BusinessPromotion>> = io { ds.getDiscover() }
    override suspend fun getMine(): AppResult<List<BusinessPromotion>> = io { ds.getMine() }
    override suspend fun search(query: String): AppResult<List<BusinessPromotion>> = io { ds.search(query) }
    override suspend fun getById(id: String): AppResult<BusinessPromotion> = io { ds.getById(id) }
    /**
     * A failed create comes back as AppResult.Error rather than an exception, so callers must
     * check the result before using the promotion.
     */
    override suspend fun create(request: CreateBusinessPromotionRequest): AppResult<BusinessPromotion> = io { ds.create(request) }
}
