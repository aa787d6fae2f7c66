/*
 * Maps each search result type to the section title shown above its results, using eight title
 * strings supplied when the class is built.
 */
package tj.stud.gapzan.feature.search.presentation.components

import tj.stud.gapzan.feature.search.domain.model.SearchResultType

internal data class SearchTypeLabels(
    val groups: String,
    val pages: String,
    val marketplace: String,
    val jobs: String,
    val events: String,
    val business: String,
    val ads: String,
    val university: String,
) {
    /** The section title shown above results of [type]. */
    fun sectionTitle(type: SearchResultType): String = when (type) {
        // The when has no else branch, so any new SearchResultType entry needs its own case here
        // before this compiles.
        SearchResultType.GROUP -> groups
        SearchResultType.PAGE -> pages
        // Listings take the marketplace title and promotions take the business title, so the field
        // names do not match the type names.
        SearchResultType.LISTING -> marketplace
        SearchResultType.JOB -> jobs
        SearchResultType.EVENT -> events
        SearchResultType.PROMOTION -> business
        SearchResultType.AD -> ads
        SearchResultType.UNIVERSITY -> university
    }
}
