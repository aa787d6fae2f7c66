/*
 * Looks up one promotion by forwarding the id to repo.getById. The id is not checked here, even if
 * blank.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.feature.businesspromotion.domain.repository.BusinessPromotionRepository

class GetPromotionUseCase @Inject constructor(private val repo: BusinessPromotionRepository) {
    suspend operator fun invoke(id: String) = repo.getById(id)
}
