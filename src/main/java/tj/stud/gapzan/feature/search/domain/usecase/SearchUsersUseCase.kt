/*
 * Use case that forwards the query string to the repository's user search and returns its
 * AppResult as is, with no filtering of its own.
 */
package tj.stud.gapzan.feature.search.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.search.domain.model.SearchUserResult
import tj.stud.gapzan.feature.search.domain.repository.SearchRepository

class SearchUsersUseCase @Inject constructor(
    private val searchRepository: SearchRepository,
) : UseCase<String, List<SearchUserResult>> {
    /**
     * No limit is passed, so searchUsers always runs with its default limit of 20.
     */
    override suspend fun invoke(parameters: String): AppResult<List<SearchUserResult>> =
        searchRepository.searchUsers(parameters)
}
