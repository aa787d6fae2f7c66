/*
 * Lists the two ways live video can be scaled: Fill or Fit.
 */
package tj.stud.gapzan.feature.reels.presentation.components

enum class LiveVideoScale {
    Fill,
    Fit
}
