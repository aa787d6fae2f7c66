/*
 * Form state for a new event; the hours field stays raw text and is parsed only when publishing.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel

import android.net.Uri

data class CreateEventUiState(
    val title: String = "",
    val description: String = "",
    val location: String = "",
    val hoursFromNowText: String = "24",
    val photoUri: Uri? = null,
    val isPublishing: Boolean = false,
    val errorMessage: String? = null,
)
