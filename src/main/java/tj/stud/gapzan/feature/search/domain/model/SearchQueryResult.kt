/*
 * Holds a combined search result of users and other items; both lists default to empty, and
 * isEmpty is true only when neither list has entries.
 */
package tj.stud.gapzan.feature.search.domain.model

data class SearchQueryResult(
    val users: List<SearchUserResult> = emptyList(),
    val items: List<SearchResultItem> = emptyList()
) {
    val isEmpty: Boolean get() = users.isEmpty() && items.isEmpty()
}
