/*
 * Builds GetPageUseCase objects for Dagger. The constructor or create stores a pages-repository
 * provider, and get resolves it and passes the repository to newInstance.
 */
package tj.stud.gapzan.feature.pages.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository;

public final class GetPageUseCase_Factory implements Factory<GetPageUseCase> {
  private final Provider<PagesRepository> repositoryProvider;

  public GetPageUseCase_Factory(Provider<PagesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetPageUseCase get() {
    // A new use case is built on every call, while the repository it receives is whatever the
    // provider returns, shared or not depending on how that binding is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static GetPageUseCase_Factory create(Provider<PagesRepository> repositoryProvider) {
    return new GetPageUseCase_Factory(repositoryProvider);
  }

  public static GetPageUseCase newInstance(PagesRepository repository) {
    return new GetPageUseCase(repository);
  }
}
