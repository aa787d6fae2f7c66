/*
 * Thin use case that hands the query string to the repository's broad search and returns its
 * AppResult unchanged, adding no checks of its own.
 */
package tj.stud.gapzan.feature.search.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.search.domain.model.SearchQueryResult
import tj.stud.gapzan.feature.search.domain.repository.SearchRepository

class SearchEverythingUseCase @Inject constructor(
    private val searchRepository: SearchRepository,
) : UseCase<String, SearchQueryResult> {
    /**
     * Only the query is passed, so limitPerCategory always takes its default of 6 here.
     */
    override suspend fun invoke(parameters: String): AppResult<SearchQueryResult> =
        searchRepository.searchEverything(parameters)
}
