/*
 * Holds the interest-users route pattern, the name of its argument and a builder that fills in the
 * slug.
 */
package tj.stud.gapzan.feature.search.presentation.navigation

object SearchRoutes {
    const val INTEREST_USERS = "search/interests/{interestSlug}"

    const val ARG_INTEREST_SLUG = "interestSlug"

    /**
     * The slug goes into the interestSlug segment unchanged, so "music" gives
     * "search/interests/music".
     */
    fun interestUsers(slug: String): String = "search/interests/$slug"
}
