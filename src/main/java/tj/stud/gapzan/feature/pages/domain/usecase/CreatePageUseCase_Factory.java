/*
 * Builds CreatePageUseCase objects for Dagger. The constructor or the static create method stores
 * a provider of the pages repository, and each get call takes a repository from it and passes it
 * to newInstance.
 */
package tj.stud.gapzan.feature.pages.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository;

public final class CreatePageUseCase_Factory implements Factory<CreatePageUseCase> {
  private final Provider<PagesRepository> repositoryProvider;

  public CreatePageUseCase_Factory(Provider<PagesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CreatePageUseCase get() {
    // A new use case is built on every call, while the repository it receives is whatever the
    // provider returns, shared or not depending on how that binding is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static CreatePageUseCase_Factory create(Provider<PagesRepository> repositoryProvider) {
    return new CreatePageUseCase_Factory(repositoryProvider);
  }

  public static CreatePageUseCase newInstance(PagesRepository repository) {
    return new CreatePageUseCase(repository);
  }
}
