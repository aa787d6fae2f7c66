/*
 * Form state for creating a group; isUploading stays true through both the photo upload and the
 * create request.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel

import android.net.Uri

data class CreateGroupUiState(
    val name: String = "",
    val description: String = "",
    val isPrivate: Boolean = false,
    val photoUri: Uri? = null,
    val isUploading: Boolean = false,
    val errorMessage: String? = null
)
