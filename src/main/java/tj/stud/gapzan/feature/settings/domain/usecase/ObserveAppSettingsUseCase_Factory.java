/*
 * Supplies ObserveAppSettingsUseCase to Dagger by resolving a SettingsRepository provider and
 * passing the result to the use case constructor through newInstance. create() is the static entry
 * point that wraps the provider.
 */
package tj.stud.gapzan.feature.settings.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.settings.domain.repository.SettingsRepository;

public final class ObserveAppSettingsUseCase_Factory implements Factory<ObserveAppSettingsUseCase> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public ObserveAppSettingsUseCase_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public ObserveAppSettingsUseCase get() {
    // The repository is fetched on each call, so every get() yields a distinct use case object.
    return newInstance(settingsRepositoryProvider.get());
  }

  public static ObserveAppSettingsUseCase_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new ObserveAppSettingsUseCase_Factory(settingsRepositoryProvider);
  }

  public static ObserveAppSettingsUseCase newInstance(SettingsRepository settingsRepository) {
    return new ObserveAppSettingsUseCase(settingsRepository);
  }
}
