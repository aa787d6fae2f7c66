/*
 * Builds SearchGroupsUseCase objects for Dagger. get() resolves a GroupsRepository and hands it to
 * newInstance(), which constructs the use case around it.
 */
package tj.stud.gapzan.feature.groups.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.groups.domain.repository.GroupsRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SearchGroupsUseCase_Factory implements Factory<SearchGroupsUseCase> {
  // This field keeps the repository provider unresolved and consults it once on each get() call,
  // so each call yields a fresh use case.
  private final Provider<GroupsRepository> repositoryProvider;

  public SearchGroupsUseCase_Factory(Provider<GroupsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SearchGroupsUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static SearchGroupsUseCase_Factory create(Provider<GroupsRepository> repositoryProvider) {
    return new SearchGroupsUseCase_Factory(repositoryProvider);
  }

  public static SearchGroupsUseCase newInstance(GroupsRepository repository) {
    return new SearchGroupsUseCase(repository);
  }
}
