/*
 * Incoming-call screen state, starting as loading with an empty caller name.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel

data class IncomingAudioCallUiState(
    val callerName: String = "",
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)
