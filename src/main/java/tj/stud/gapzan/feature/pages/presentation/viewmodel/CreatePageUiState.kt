/*
 * Holds the create-page form fields, the picked photo, and the progress and error flags for the
 * screen.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel

import android.net.Uri

data class CreatePageUiState(
    val name: String = "",
    val description: String = "",
    val category: String = "",
    val photoUri: Uri? = null,
    val isUploading: Boolean = false,
    val errorMessage: String? = null
)
