/*
 * Drives the create-listing form: each field setter copies one value into a StateFlow of
 * CreateListingUiState, and publish turns a snapshot of that state into a listing. Publishing
 * checks the title and price first. If a photo was picked, it uploads the photo and passes the
 * returned URL in the request. Error results from either use case are shown through errorMessage,
 * while a successful create emits Created on a separate event flow.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.marketplace.domain.model.CreateListingRequest
import tj.stud.gapzan.feature.marketplace.domain.usecase.CreateListingUseCase
import tj.stud.gapzan.feature.marketplace.domain.usecase.UploadListingPhotoUseCase

@HiltViewModel
class CreateListingViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val createListingUseCase: CreateListingUseCase,
    private val uploadListingPhotoUseCase: UploadListingPhotoUseCase,
) : ViewModel() {
    private val _uiState = MutableStateFlow(CreateListingUiState())
    val uiState: StateFlow<CreateListingUiState> = _uiState.asStateFlow()

    /**
     * Has no replay, so a Created emitted while no collector is active is not delivered to later
     * collectors.
     */
    private val _events = MutableSharedFlow<CreateListingEvent>()
    val events: SharedFlow<CreateListingEvent> = _events.asSharedFlow()

    fun onTitleChange(v: String) {
        _uiState.update { it.copy(title = v) }
    }

    fun onDescriptionChange(v: String) {
        _uiState.update { it.copy(description = v) }
    }

    fun onPriceChange(v: String) {
        _uiState.update { it.copy(priceText = v) }
    }

    fun onCategoryChange(v: String) {
        _uiState.update { it.copy(category = v) }
    }

    fun onPhotoPicked(uri: Uri) {
        _uiState.update { it.copy(photoUri = uri) }
    }

    fun publish() {
        // Reads one snapshot up front; edits made after the tap do not reach the request.
        val state = _uiState.value
        // Accepts a comma as decimal separator, so "12,5" becomes 12.5; text that still fails
        // parsing gives null.
        val price = state.priceText.replace(',', '.').toDoubleOrNull()

        // Only title and price are checked; description, category and photo may be empty.
        if (state.title.isBlank() || price == null || price <= 0.0) {
            _uiState.update {
                it.copy(errorMessage = "Invalid input")
            }
            return
        }

        viewModelScope.launch {
            // Clears any earlier error before the network steps start.
            _uiState.update { it.copy(isPublishing = true, errorMessage = null) }

            // Holds at most one URL, the uploaded photo's.
            val images = mutableListOf<String>()
            val photoUri = state.photoUri
            if (photoUri != null) {
                val uploadResult = uploadListingPhotoUseCase(photoUri)
                when (uploadResult) {
                    is AppResult.Success -> images.add(uploadResult.data)
                    is AppResult.Error -> {
                        _uiState.update {
                            it.copy(isPublishing = false, errorMessage = errorFormatter.format(uploadResult.exception))
                        }
                        return@launch
                    }
                    else -> return@launch
                }
            }

            // Currency is fixed to TJS; the form has no currency field.
            val request = CreateListingRequest(
                title = state.title,
                description = state.description,
                price = price,
                currency = "TJS",
                category = state.category,
                imageUrls = images,
            )

            // Every branch resets isPublishing; only Error also sets a message.
            when (val result = createListingUseCase(request)) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isPublishing = false) }
                    _events.emit(CreateListingEvent.Created)
                }
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(isPublishing = false, errorMessage = errorFormatter.format(result.exception))
                    }
                }
                else -> {
                    _uiState.update { it.copy(isPublishing = false) }
                }
            }
        }
    }
}
