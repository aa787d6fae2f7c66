/*
 * Group visibility; any stored privacy other than "private" reads as PUBLIC.
 */
package tj.stud.gapzan.feature.groups.domain.model

enum class GroupPrivacy { PUBLIC, PRIVATE }
