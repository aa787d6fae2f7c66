/*
 * Holds the create-listing form's field values, publishing flag and error text as one immutable
 * snapshot.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel

import android.net.Uri

data class CreateListingUiState(
    val title: String = "",
    val description: String = "",
    val priceText: String = "",
    val category: String = "",
    val photoUri: Uri? = null,
    val isPublishing: Boolean = false,
    val errorMessage: String? = null,
)
