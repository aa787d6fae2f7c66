/*
 * Forwards the query string unchanged to repo.search. It does no trimming or empty-query check
 * itself.
 */
package tj.stud.gapzan.feature.businesspromotion.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.feature.businesspromotion.domain.repository.BusinessPromotionRepository

class SearchPromotionsUseCase @Inject constructor(private val repo: BusinessPromotionRepository) {
    suspend operator fun invoke(query: String) = repo.search(query)
}
