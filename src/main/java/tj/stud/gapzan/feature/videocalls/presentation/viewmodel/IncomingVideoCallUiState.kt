/*
 * Incoming call screen state; it starts in the loading state.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

data class IncomingVideoCallUiState(
    val callerName: String = "",
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)
