/*
 * Builds SetTwoFactorEnabledUseCase objects for the dependency graph from a SecurityRepository
 * provider. get resolves the repository on each call and passes it to newInstance, which calls the
 * constructor; create wraps a provider without resolving it.
 */
package tj.stud.gapzan.feature.security.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.security.domain.repository.SecurityRepository;

public final class SetTwoFactorEnabledUseCase_Factory implements Factory<SetTwoFactorEnabledUseCase> {
  private final Provider<SecurityRepository> repositoryProvider;

  public SetTwoFactorEnabledUseCase_Factory(Provider<SecurityRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SetTwoFactorEnabledUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static SetTwoFactorEnabledUseCase_Factory create(
      Provider<SecurityRepository> repositoryProvider) {
    return new SetTwoFactorEnabledUseCase_Factory(repositoryProvider);
  }

  /**
   * Usable on its own when a repository is already at hand, bypassing any provider.
   */
  public static SetTwoFactorEnabledUseCase newInstance(SecurityRepository repository) {
    return new SetTwoFactorEnabledUseCase(repository);
  }
}
