/*
 * Lists the bottom tabs, each tied to its route under main/.
 */
package tj.stud.gapzan.core.ui.navigation

enum class MainTab(val route: String) {
    HOME("main/home"),
    REELS("main/reels"),
    MESSAGES("main/messages"),
    SEARCH("main/search"),
    PROFILE("main/profile"),
}
