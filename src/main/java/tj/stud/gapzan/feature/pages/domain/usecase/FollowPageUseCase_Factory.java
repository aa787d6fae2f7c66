/*
 * Builds FollowPageUseCase objects for Dagger. The constructor or create stores a pages-repository
 * provider, and get resolves that provider and hands the repository to newInstance.
 */
package tj.stud.gapzan.feature.pages.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository;

public final class FollowPageUseCase_Factory implements Factory<FollowPageUseCase> {
  private final Provider<PagesRepository> repositoryProvider;

  public FollowPageUseCase_Factory(Provider<PagesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FollowPageUseCase get() {
    // A new use case is built on every call, while the repository it receives is whatever the
    // provider returns, shared or not depending on how that binding is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static FollowPageUseCase_Factory create(Provider<PagesRepository> repositoryProvider) {
    return new FollowPageUseCase_Factory(repositoryProvider);
  }

  public static FollowPageUseCase newInstance(PagesRepository repository) {
    return new FollowPageUseCase(repository);
  }
}
