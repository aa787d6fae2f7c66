/*
 * Builds GetCurrentProfileUseCase objects for Dagger, taking the ProfileRepository from a Provider
 * at each get call instead of holding one fixed repository instance.
 */
package tj.stud.gapzan.feature.userprofile.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.userprofile.domain.repository.ProfileRepository;

public final class GetCurrentProfileUseCase_Factory implements Factory<GetCurrentProfileUseCase> {
  private final Provider<ProfileRepository> profileRepositoryProvider;

  public GetCurrentProfileUseCase_Factory(Provider<ProfileRepository> profileRepositoryProvider) {
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public GetCurrentProfileUseCase get() {
    // The provider is asked on every call, so whether separate use cases share one repository
    // depends only on that provider's scoping.
    return newInstance(profileRepositoryProvider.get());
  }

  public static GetCurrentProfileUseCase_Factory create(
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new GetCurrentProfileUseCase_Factory(profileRepositoryProvider);
  }

  public static GetCurrentProfileUseCase newInstance(ProfileRepository profileRepository) {
    return new GetCurrentProfileUseCase(profileRepository);
  }
}
