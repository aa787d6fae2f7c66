/*
 * Names the two tabs that the live streams list can show.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

enum class LiveStreamsTab {
    LIVE, SAVED
}
