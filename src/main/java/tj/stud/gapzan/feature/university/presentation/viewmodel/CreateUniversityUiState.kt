/*
 * University form state: text fields, an optional logo Uri, and a saving flag.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel

import android.net.Uri

data class CreateUniversityUiState(
    val name: String = "",
    val city: String = "",
    val description: String = "",
    val logoUri: Uri? = null,
    val isSaving: Boolean = false
)
