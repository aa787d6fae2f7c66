/*
 * Screen state: a loading flag plus optional error and info texts.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel

data class EmailVerificationUiState(
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val infoMessage: String? = null,
)
