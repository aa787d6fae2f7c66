/*
 * Exposes the observed app settings to the UI as a StateFlow; the view model holds no other state
 * or actions.
 */
package tj.stud.gapzan.feature.settings.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

import tj.stud.gapzan.feature.settings.domain.model.AppSettings
import tj.stud.gapzan.feature.settings.domain.usecase.ObserveAppSettingsUseCase

@HiltViewModel
class SettingsThemeViewModel @Inject constructor(
    observeAppSettingsUseCase: ObserveAppSettingsUseCase
) : ViewModel() {

    /**
     * Upstream collection stops 5 seconds after the last subscriber leaves, so a brief resubscribe
     * keeps it running; AppSettings() is the value before the first emission.
     */
    val settings: StateFlow<AppSettings> = observeAppSettingsUseCase()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), AppSettings())
}
