package tj.stud.gapzan.feature.advertising.presentation.viewmodel

import android.net.Uri

/** Состояние формы создания рекламы. */
data class CreateAdUiState(
    val title: String = "",
    val body: String = "",
    val linkUrl: String = "",
    val placement: String = "feed",
    val photoUri: Uri? = null,
    val isPublishing: Boolean = false,
)
