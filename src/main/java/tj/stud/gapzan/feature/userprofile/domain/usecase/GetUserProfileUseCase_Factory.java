/*
 * Builds GetUserProfileUseCase objects for Dagger, resolving the ProfileRepository through a
 * Provider only when get is called rather than at construction.
 */
package tj.stud.gapzan.feature.userprofile.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.userprofile.domain.repository.ProfileRepository;

public final class GetUserProfileUseCase_Factory implements Factory<GetUserProfileUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public GetUserProfileUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public GetUserProfileUseCase get() {
    return newInstance(profileRepositoryProvider.get());
  }

  public static GetUserProfileUseCase_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new GetUserProfileUseCase_Factory(profileRepositoryProvider);
  }

  public static GetUserProfileUseCase newInstance(ProfileRepository profileRepository) {
    // Lets code that already holds a repository build the use case directly, bypassing the
    // Provider; get routes through here as well.
    return new GetUserProfileUseCase(profileRepository);
  }
}
