/*
 * Builds GetMyPagesUseCase objects for Dagger. The constructor or create stores a pages-repository
 * provider, and get resolves it and passes the repository to newInstance.
 */
package tj.stud.gapzan.feature.pages.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository;

public final class GetMyPagesUseCase_Factory implements Factory<GetMyPagesUseCase> {
  private final Provider<PagesRepository> repositoryProvider;

  public GetMyPagesUseCase_Factory(Provider<PagesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetMyPagesUseCase get() {
    // A new use case is built on every call, while the repository it receives is whatever the
    // provider returns, shared or not depending on how that binding is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static GetMyPagesUseCase_Factory create(Provider<PagesRepository> repositoryProvider) {
    return new GetMyPagesUseCase_Factory(repositoryProvider);
  }

  public static GetMyPagesUseCase newInstance(PagesRepository repository) {
    return new GetMyPagesUseCase(repository);
  }
}
