/*
 * Tab choice; AdsListUiState starts on ACTIVE and shows mine only for MY.
 */
package tj.stud.gapzan.feature.advertising.presentation.viewmodel

enum class AdsTab { ACTIVE, MY }
