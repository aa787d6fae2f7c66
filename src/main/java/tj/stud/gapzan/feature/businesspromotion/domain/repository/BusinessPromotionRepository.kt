/*
 * Contract for promotion storage that the use cases call. Every operation suspends and wraps its
 * outcome in AppResult, so callers check the AppResult instead of getting a bare value.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.repository

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.businesspromotion.domain.model.BusinessPromotion
import tj.stud.gapzan.feature.businesspromotion.domain.model.CreateBusinessPromotionRequest

interface BusinessPromotionRepository {
    /**
     * Returns a full BusinessPromotion rather than echoing the request, so the caller gets the new
     * id.
     */
    suspend fun create(request: CreateBusinessPromotionRequest): AppResult<BusinessPromotion>
    suspend fun getById(id: String): AppResult<BusinessPromotion>
    suspend fun getDiscover(): AppResult<List<BusinessPromotion>>
    suspend fun search(query: String): AppResult<List<BusinessPromotion>>
    suspend fun getMine(): AppResult<List<BusinessPromotion>>
}
