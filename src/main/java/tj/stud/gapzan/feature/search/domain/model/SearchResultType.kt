/*
 * Kinds of entity that a search result card's id can refer to.
 */
package tj.stud.gapzan.feature.search.domain.model

enum class SearchResultType { GROUP, PAGE, LISTING, JOB, EVENT, PROMOTION, AD, UNIVERSITY }
