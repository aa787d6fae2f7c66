/*
 * Use case that forwards a creation request unchanged to the injected repository. It returns that
 * repository's AppResult, with the return type inferred from repo.create.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.feature.businesspromotion.domain.model.CreateBusinessPromotionRequest
import tj.stud.gapzan.feature.businesspromotion.domain.repository.BusinessPromotionRepository

class CreatePromotionUseCase @Inject constructor(private val repo: BusinessPromotionRepository) {
    suspend operator fun invoke(request: CreateBusinessPromotionRequest) = repo.create(request)
}
