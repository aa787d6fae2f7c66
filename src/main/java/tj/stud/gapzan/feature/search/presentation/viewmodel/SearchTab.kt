/*
 * Names the two tabs a search screen can switch between.
 */
package tj.stud.gapzan.feature.search.presentation.viewmodel

enum class SearchTab {
    GENERAL,
    INTERESTS
}
