/*
 * Factory for GetCurrentPlatformRoleUseCase: get() resolves the PlatformRoleRepository provider
 * and passes the repository to the static method, which calls the provider function on
 * PlatformRoleModule's companion object.
 */
package tj.stud.gapzan.core.data.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import tj.stud.gapzan.core.domain.repository.PlatformRoleRepository;
import tj.stud.gapzan.core.domain.usecase.GetCurrentPlatformRoleUseCase;

/**
 * Builds a GetCurrentPlatformRoleUseCase over the bound PlatformRoleRepository on every get().
 */
public final class PlatformRoleModule_Companion_ProvideGetCurrentPlatformRoleUseCaseFactory implements Factory<GetCurrentPlatformRoleUseCase> {
  /**
   * Resolved on each get(), so the use case receives whatever repository instance the component's
   * binding yields.
   */
  private final Provider<PlatformRoleRepository> repositoryProvider;

  public PlatformRoleModule_Companion_ProvideGetCurrentPlatformRoleUseCaseFactory(
      Provider<PlatformRoleRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetCurrentPlatformRoleUseCase get() {
    return provideGetCurrentPlatformRoleUseCase(repositoryProvider.get());
  }

  public static PlatformRoleModule_Companion_ProvideGetCurrentPlatformRoleUseCaseFactory create(
      Provider<PlatformRoleRepository> repositoryProvider) {
    return new PlatformRoleModule_Companion_ProvideGetCurrentPlatformRoleUseCaseFactory(repositoryProvider);
  }

  public static GetCurrentPlatformRoleUseCase provideGetCurrentPlatformRoleUseCase(
      PlatformRoleRepository repository) {
    // Reached through Companion because the function is declared in the module's companion object;
    // a null return throws.
    return Preconditions.checkNotNullFromProvides(PlatformRoleModule.Companion.provideGetCurrentPlatformRoleUseCase(repository));
  }
}
