/*
 * Builds UnfollowPageUseCase objects for Dagger. The constructor or create stores a
 * pages-repository provider, and get resolves it and passes the repository to newInstance, which
 * calls the use-case constructor.
 */
package tj.stud.gapzan.feature.pages.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository;

public final class UnfollowPageUseCase_Factory implements Factory<UnfollowPageUseCase> {
  private final Provider<PagesRepository> repositoryProvider;

  public UnfollowPageUseCase_Factory(Provider<PagesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UnfollowPageUseCase get() {
    // A new use case is built on every call, while the repository it receives is whatever the
    // provider returns, shared or not depending on how that binding is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static UnfollowPageUseCase_Factory create(Provider<PagesRepository> repositoryProvider) {
    return new UnfollowPageUseCase_Factory(repositoryProvider);
  }

  public static UnfollowPageUseCase newInstance(PagesRepository repository) {
    return new UnfollowPageUseCase(repository);
  }
}
