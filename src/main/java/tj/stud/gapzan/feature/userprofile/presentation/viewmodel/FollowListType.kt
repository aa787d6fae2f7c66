/*
 * Tells which of the two follow lists is meant: followers or following.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel

enum class FollowListType {
    FOLLOWERS,
    FOLLOWING
}
