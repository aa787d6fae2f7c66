/*
 * Keeps the ad form in one StateFlow and publishes it. Each field callback copies one value in.
 * publish snapshots the form, uploads the picked photo for its URL if there is one, then sends a
 * CreateAdRequest through the repository. isPublishing covers the whole attempt, and Created is
 * emitted only after a successful create.
 */
package tj.stud.gapzan.feature.advertising.presentation.viewmodel

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.advertising.domain.model.CreateAdRequest
import tj.stud.gapzan.feature.advertising.domain.repository.AdvertisingRepository

/** Создание рекламы: загрузка изображения (если выбрано) и отправка объявления. */
@HiltViewModel
class CreateAdViewModel @Inject constructor(
    private val repo: AdvertisingRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(CreateAdUiState())
    val uiState: StateFlow<CreateAdUiState> = _uiState.asStateFlow()

    /**
     * No replay, so Created reaches only collectors active when it is emitted.
     */
    private val _events = MutableSharedFlow<CreateAdEvent>()
    val events: SharedFlow<CreateAdEvent> = _events.asSharedFlow()

    fun onTitleChange(v: String) = _uiState.update { it.copy(title = v) }
    fun onBodyChange(v: String) = _uiState.update { it.copy(body = v) }
    fun onLinkChange(v: String) = _uiState.update { it.copy(linkUrl = v) }
    fun onPlacementChange(v: String) = _uiState.update { it.copy(placement = v) }
    fun onPhotoPicked(uri: Uri) = _uiState.update { it.copy(photoUri = uri) }

    fun publish() {
        // Later edits made while publishing do not change this request.
        val s = _uiState.value
        // A blank title ends publish silently, with no flag change or event.
        if (s.title.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isPublishing = true) }
            // With no photo, imageUrl stays null; a failed upload clears isPublishing and skips
            // createAd.
            val imageUrl = s.photoUri?.let { uri ->
                when (val up = repo.uploadImage(uri)) {
                    is AppResult.Success -> up.data
                    else -> { _uiState.update { it.copy(isPublishing = false) }; return@launch }
                }
            }
            val result = repo.createAd(
                CreateAdRequest(
                    title = s.title,
                    body = s.body,
                    imageUrl = imageUrl,
                    linkUrl = s.linkUrl,
                    placement = s.placement,
                )
            )
            // Cleared on both outcomes before the event, so the state already shows idle when
            // Created arrives.
            _uiState.update { it.copy(isPublishing = false) }
            // A failed create only clears the flag; nothing else reaches the UI.
            if (result is AppResult.Success) _events.emit(CreateAdEvent.Created)
        }
    }
}
