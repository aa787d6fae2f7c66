/*
 * Supplies UpdateAppSettingsUseCase to Dagger. It holds one SettingsRepository provider, resolves
 * it in get() and builds the use case through newInstance. create() wraps the provider without
 * resolving it.
 */
package tj.stud.gapzan.feature.settings.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.settings.domain.repository.SettingsRepository;

public final class UpdateAppSettingsUseCase_Factory implements Factory<UpdateAppSettingsUseCase> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public UpdateAppSettingsUseCase_Factory(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public UpdateAppSettingsUseCase get() {
    // Nothing is cached between calls, so each get() constructs a separate use case around
    // whatever the provider returns.
    return newInstance(settingsRepositoryProvider.get());
  }

  public static UpdateAppSettingsUseCase_Factory create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new UpdateAppSettingsUseCase_Factory(settingsRepositoryProvider);
  }

  public static UpdateAppSettingsUseCase newInstance(SettingsRepository settingsRepository) {
    return new UpdateAppSettingsUseCase(settingsRepository);
  }
}
