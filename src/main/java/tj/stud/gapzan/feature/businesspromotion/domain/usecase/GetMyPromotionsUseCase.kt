/*
 * Invokable wrapper that returns the repository's getMine list as it comes, inside AppResult. It
 * adds no logic of its own.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.feature.businesspromotion.domain.repository.BusinessPromotionRepository

class GetMyPromotionsUseCase @Inject constructor(private val repo: BusinessPromotionRepository) {
    suspend operator fun invoke() = repo.getMine()
}
