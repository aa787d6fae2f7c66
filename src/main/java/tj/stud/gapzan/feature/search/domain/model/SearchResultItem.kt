package tj.stud.gapzan.feature.search.domain.model

/**
 * A card in the global‑search result list.
 *
 * [type] tells which kind of entity the [id] refers to.
 */
data class SearchResultItem(
    val id: String,
    val type: SearchResultType,
    val title: String,
    val subtitle: String,
    val imageUrl: String? = null,
    val badge: String? = null,
)
