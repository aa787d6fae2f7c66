/*
 * Filters page search so that queries that are too short never reach the repository and get an
 * empty result instead.
 */
package tj.stud.gapzan.feature.pages.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.pages.domain.model.Page
import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository

class SearchPagesUseCase @Inject constructor(
    private val repository: PagesRepository
) : UseCase<String, List<Page>> {
    override suspend fun invoke(parameters: String): AppResult<List<Page>> {
        // A query of " a " trims to "a", which has length 1, so it returns an empty Success; a
        // query of "ab" goes on to search.
        if (parameters.trim().length < 2) return AppResult.Success(emptyList())
        // The repository receives the trimmed text, not the raw input.
        return repository.searchPages(parameters.trim())
    }
}
