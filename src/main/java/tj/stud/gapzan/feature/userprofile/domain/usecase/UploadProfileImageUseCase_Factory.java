/*
 * Builds UploadProfileImageUseCase objects for Dagger, resolving the ProfileRepository from a
 * Provider each time get runs rather than at factory construction.
 */
package tj.stud.gapzan.feature.userprofile.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.userprofile.domain.repository.ProfileRepository;

public final class UploadProfileImageUseCase_Factory implements Factory<UploadProfileImageUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public UploadProfileImageUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public UploadProfileImageUseCase get() {
    // Each call yields a fresh use case; the repository inside is shared across calls only if its
    // provider returns one instance.
    return newInstance(profileRepositoryProvider.get());
  }

  public static UploadProfileImageUseCase_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new UploadProfileImageUseCase_Factory(profileRepositoryProvider);
  }

  public static UploadProfileImageUseCase newInstance(ProfileRepository profileRepository) {
    return new UploadProfileImageUseCase(profileRepository);
  }
}
