/*
 * Profile route strings: the constants are patterns with a {userId} placeholder for registering
 * destinations, and the functions fill that placeholder when navigating.
 */
package tj.stud.gapzan.feature.userprofile.presentation.navigation

object ProfileRoutes {
    const val PROFILE = "profile"
    const val PROFILE_EDIT = "profile/edit"
    const val PROFILE_ABOUT = "profile/about"
    const val PROFILE_USER = "profile/{userId}"
    const val PROFILE_FOLLOWERS = "profile/{userId}/followers"
    const val PROFILE_FOLLOWING = "profile/{userId}/following"

    /**
     * Each builder must keep the same shape as its pattern; userProfile("42") gives "profile/42".
     */
    fun userProfile(userId: String) = "profile/$userId"
    fun followers(userId: String) = "profile/$userId/followers"
    fun following(userId: String) = "profile/$userId/following"
}
