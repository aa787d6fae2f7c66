/*
 * Builds EventDetailViewModel from an error formatter, a SavedStateHandle and two use cases:
 * GetEventUseCase and ToggleEventAttendanceUseCase. create() stores the four providers, and get()
 * resolves all of them at once and returns a new view model. The SavedStateHandle arrives through
 * a provider like the other inputs, so the view model receives whichever handle that provider
 * returns when get() runs.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter;
import tj.stud.gapzan.feature.events.domain.usecase.GetEventUseCase;
import tj.stud.gapzan.feature.events.domain.usecase.ToggleEventAttendanceUseCase;

public final class EventDetailViewModel_Factory implements Factory<EventDetailViewModel> {
  private final Provider<UserFacingErrorFormatter> errorFormatterProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GetEventUseCase> getEventUseCaseProvider;

  private final Provider<ToggleEventAttendanceUseCase> toggleEventAttendanceUseCaseProvider;

  public EventDetailViewModel_Factory(Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetEventUseCase> getEventUseCaseProvider,
      Provider<ToggleEventAttendanceUseCase> toggleEventAttendanceUseCaseProvider) {
    this.errorFormatterProvider = errorFormatterProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.getEventUseCaseProvider = getEventUseCaseProvider;
    this.toggleEventAttendanceUseCaseProvider = toggleEventAttendanceUseCaseProvider;
  }

  @Override
  public EventDetailViewModel get() {
    // All four providers are queried in parameter order on every call. If any one throws, no view
    // model is built and the exception propagates to the caller.
    return newInstance(errorFormatterProvider.get(), savedStateHandleProvider.get(), getEventUseCaseProvider.get(), toggleEventAttendanceUseCaseProvider.get());
  }

  public static EventDetailViewModel_Factory create(
      Provider<UserFacingErrorFormatter> errorFormatterProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GetEventUseCase> getEventUseCaseProvider,
      Provider<ToggleEventAttendanceUseCase> toggleEventAttendanceUseCaseProvider) {
    return new EventDetailViewModel_Factory(errorFormatterProvider, savedStateHandleProvider, getEventUseCaseProvider, toggleEventAttendanceUseCaseProvider);
  }

  /**
   * This is the direct construction path, with no providers. Argument order must match the
   * EventDetailViewModel constructor. The use-case parameters are distinct types, so swapping them
   * fails to compile.
   */
  public static EventDetailViewModel newInstance(UserFacingErrorFormatter errorFormatter,
      SavedStateHandle savedStateHandle, GetEventUseCase getEventUseCase,
      ToggleEventAttendanceUseCase toggleEventAttendanceUseCase) {
    return new EventDetailViewModel(errorFormatter, savedStateHandle, getEventUseCase, toggleEventAttendanceUseCase);
  }
}
