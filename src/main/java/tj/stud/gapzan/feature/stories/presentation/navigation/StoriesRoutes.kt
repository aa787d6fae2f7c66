/*
 * Holds the stories route patterns. For example, viewer("42") gives stories/viewer/42.
 */
package tj.stud.gapzan.feature.stories.presentation.navigation

object StoriesRoutes {
    const val VIEWER   = "stories/viewer/{userId}"
    const val CREATE   = "stories/create"
    const val ARG_USER_ID = "userId"

    fun viewer(userId: String) = "stories/viewer/$userId"
}
