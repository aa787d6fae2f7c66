package tj.stud.gapzan.feature.search.presentation.components

/**
 * Display text for each search result type, passed as one value.
 */
internal data class SearchTypeLabels(
    val groups: String,
    val pages: String,
    val marketplace: String,
    val jobs: String,
    val events: String,
    val business: String,
    val ads: String,
    val university: String,
)
