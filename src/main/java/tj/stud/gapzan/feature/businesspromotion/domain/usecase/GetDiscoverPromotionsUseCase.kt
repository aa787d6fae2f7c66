/*
 * Exposes the repository's discover list as an invokable use case. It passes the AppResult through
 * without filtering or sorting.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.feature.businesspromotion.domain.repository.BusinessPromotionRepository

class GetDiscoverPromotionsUseCase @Inject constructor(private val repo: BusinessPromotionRepository) {
    suspend operator fun invoke() = repo.getDiscover()
}
