/*
 * Builds UpdateProfileUseCase objects for Dagger, pulling the ProfileRepository from a Provider at
 * each get call so nothing is resolved when the factory is built.
 */
package tj.stud.gapzan.feature.userprofile.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.userprofile.domain.repository.ProfileRepository;

public final class UpdateProfileUseCase_Factory implements Factory<UpdateProfileUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public UpdateProfileUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public UpdateProfileUseCase get() {
    return newInstance(profileRepositoryProvider.get());
  }

  public static UpdateProfileUseCase_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider) {
    // Static counterpart of the constructor; it stores the provider and does no lookup until get
    // runs.
    return new UpdateProfileUseCase_Factory(profileRepositoryProvider);
  }

  public static UpdateProfileUseCase newInstance(ProfileRepository profileRepository) {
    return new UpdateProfileUseCase(profileRepository);
  }
}
