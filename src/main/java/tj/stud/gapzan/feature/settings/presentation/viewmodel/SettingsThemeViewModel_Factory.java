/*
 * Creates SettingsThemeViewModel for Dagger. Its only dependency, ObserveAppSettingsUseCase, is
 * read from a provider inside get() and handed to newInstance, which is the sole caller of the
 * constructor.
 */
package tj.stud.gapzan.feature.settings.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.settings.domain.usecase.ObserveAppSettingsUseCase;

public final class SettingsThemeViewModel_Factory implements Factory<SettingsThemeViewModel> {
  private final Provider<ObserveAppSettingsUseCase> observeAppSettingsUseCaseProvider;

  public SettingsThemeViewModel_Factory(
      Provider<ObserveAppSettingsUseCase> observeAppSettingsUseCaseProvider) {
    this.observeAppSettingsUseCaseProvider = observeAppSettingsUseCaseProvider;
  }

  @Override
  public SettingsThemeViewModel get() {
    // Each call builds a new view model with a use case freshly resolved from the provider.
    return newInstance(observeAppSettingsUseCaseProvider.get());
  }

  public static SettingsThemeViewModel_Factory create(
      Provider<ObserveAppSettingsUseCase> observeAppSettingsUseCaseProvider) {
    return new SettingsThemeViewModel_Factory(observeAppSettingsUseCaseProvider);
  }

  /**
   * Can be called without Dagger, for example in a test, by passing the use case directly.
   */
  public static SettingsThemeViewModel newInstance(
      ObserveAppSettingsUseCase observeAppSettingsUseCase) {
    return new SettingsThemeViewModel(observeAppSettingsUseCase);
  }
}
