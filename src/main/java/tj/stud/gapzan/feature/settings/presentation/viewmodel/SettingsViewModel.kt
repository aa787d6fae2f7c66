/*
 * Backs a settings screen with four separate StateFlows (app settings, sign-out progress, platform
 * role and invite identity) and a one-shot event flow for navigation. On construction it starts
 * three coroutines in viewModelScope: one copies the observed settings stream into _settings for
 * the ViewModel's lifetime, one loads the role once, and one reads the cached user once. Each
 * setter copies the current settings with one field changed and passes the result to persist,
 * which updates the local state before calling the update use case.
 */
package tj.stud.gapzan.feature.settings.presentation.viewmodel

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
import tj.stud.gapzan.core.domain.model.PlatformRole
import tj.stud.gapzan.core.domain.usecase.GetCurrentPlatformRoleUseCase
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.core.ui.theme.GapZanThemeMode
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository
import tj.stud.gapzan.feature.authentication.domain.usecase.SignOutUseCase
import tj.stud.gapzan.feature.settings.domain.model.AppSettings
import tj.stud.gapzan.feature.settings.domain.usecase.ObserveAppSettingsUseCase
import tj.stud.gapzan.feature.settings.domain.usecase.UpdateAppSettingsUseCase

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    observeAppSettingsUseCase: ObserveAppSettingsUseCase,
    private val updateAppSettingsUseCase: UpdateAppSettingsUseCase,
    private val getCurrentPlatformRoleUseCase: GetCurrentPlatformRoleUseCase,
    private val signOutUseCase: SignOutUseCase,
    private val authRepository: AuthRepository,
) : ViewModel() {

    /**
     * Holds AppSettings() defaults until the observed stream emits, so a setter called before then
     * copies from those defaults.
     */
    private val _settings = MutableStateFlow(AppSettings())
    val settings: StateFlow<AppSettings> = _settings.asStateFlow()

    private val _account = MutableStateFlow(SettingsAccountUiState())
    val account: StateFlow<SettingsAccountUiState> = _account.asStateFlow()

    private val _staff = MutableStateFlow(SettingsStaffUiState())
    val staff: StateFlow<SettingsStaffUiState> = _staff.asStateFlow()

    private val _invite = MutableStateFlow(SettingsInviteUiState())
    val invite: StateFlow<SettingsInviteUiState> = _invite.asStateFlow()

    /**
     * Has no replay and no buffer, so an event emitted while nothing collects is dropped, and with
     * a collector, emit suspends until the event is delivered.
     */
    private val _events = MutableSharedFlow<SettingsEvent>()
    val events: SharedFlow<SettingsEvent> = _events.asSharedFlow()

    init {
        viewModelScope.launch {
            observeAppSettingsUseCase().collect { settings ->
                _settings.value = settings
            }
        }

        viewModelScope.launch {
            // Any result other than Success falls back to PlatformRole.USER. roleLoaded becomes
            // true in both branches, so the UI always leaves its loading state.
            when (val result = getCurrentPlatformRoleUseCase()) {
                is AppResult.Success -> _staff.update {
                    val role = result.data
                    it.copy(
                        role = role,
                        roleLoaded = true,
                    )
                }
                else -> _staff.update {
                    it.copy(
                        role = PlatformRole.USER,
                        roleLoaded = true,
                    )
                }
            }
        }

        viewModelScope.launch {
            val user = authRepository.getCachedUser()
            _invite.update {
                it.copy(
                    userId = user?.id ?: authRepository.getCurrentUserId(),
                    displayName = user?.displayName.orEmpty(),
                )
            }
        }

    }

    /**
     * Builds from the latest _settings snapshot and changes only this field. The other three
     * setters follow the same pattern.
     */
    fun setTheme(mode: GapZanThemeMode) {
        persist(_settings.value.copy(themeMode = mode))
    }

    fun setLanguage(code: String) {
        persist(_settings.value.copy(languageCode = code))
    }

    fun setProfilePublic(value: Boolean) {
        persist(_settings.value.copy(profilePublic = value))
    }

    fun setShowEmail(value: Boolean) {
        persist(_settings.value.copy(showEmailOnProfile = value))
    }



    /**
     * Emits in a launched coroutine so the click handler never suspends while emit waits for a
     * collector.
     */
    fun onSecurityClick() {
        viewModelScope.launch {
            _events.emit(SettingsEvent.OpenSecurity)
        }
    }

    fun onMyReportsClick() {
        viewModelScope.launch {
            _events.emit(SettingsEvent.OpenMyReports)
        }
    }

    fun onModerationClick() {
        viewModelScope.launch {
            _events.emit(SettingsEvent.OpenModeration)
        }
    }

    fun onAdminPanelClick() {
        viewModelScope.launch {
            _events.emit(SettingsEvent.OpenAdminPanel)
        }
    }

    fun onSignOutClick() {
        viewModelScope.launch {
            // Clears the previous error before the call, so a retry shows only the outcome of this
            // attempt.
            _account.update { it.copy(isSigningOut = true, signOutError = null) }
            when (val result = signOutUseCase()) {
                is AppResult.Success -> _account.update { it.copy(isSigningOut = false) }
                is AppResult.Error -> _account.update {
                    it.copy(
                        isSigningOut = false,
                        signOutError = errorFormatter.format(result.exception) ?: "Sign out failed",
                    )
                }

                else -> _account.update { it.copy(isSigningOut = false) }
            }
        }
    }

    /**
     * Does not read the return value of updateAppSettingsUseCase.
     */
    private fun persist(settings: AppSettings) {
        viewModelScope.launch {
            // Sets the new value before the write, so the UI shows it at once. A later emission
            // from the observed stream overwrites it.
            _settings.update { settings }
            updateAppSettingsUseCase(settings)
        }
    }
}
