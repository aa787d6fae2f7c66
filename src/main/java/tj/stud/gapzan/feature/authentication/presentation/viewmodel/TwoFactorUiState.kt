package tj.stud.gapzan.feature.authentication.presentation.viewmodel

/**
 * The entered code (at most six characters) and the error of the last attempt.
 */
data class TwoFactorUiState(
    val code: String = "",
    val error: String? = null,
    val isLoading: Boolean = false,
)
