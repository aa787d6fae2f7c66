/*
 * Builds GetMyGroupsUseCase objects for Dagger. get() takes a GroupsRepository from the stored
 * provider and hands it to newInstance(), which wraps it in a new use case.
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
public final class GetMyGroupsUseCase_Factory implements Factory<GetMyGroupsUseCase> {
  private final Provider<GroupsRepository> repositoryProvider;

  public GetMyGroupsUseCase_Factory(Provider<GroupsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetMyGroupsUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  // create() and the constructor only store the provider, so the repository is not touched until
  // get() runs.
  public static GetMyGroupsUseCase_Factory create(Provider<GroupsRepository> repositoryProvider) {
    return new GetMyGroupsUseCase_Factory(repositoryProvider);
  }

  public static GetMyGroupsUseCase newInstance(GroupsRepository repository) {
    return new GetMyGroupsUseCase(repository);
  }
}
