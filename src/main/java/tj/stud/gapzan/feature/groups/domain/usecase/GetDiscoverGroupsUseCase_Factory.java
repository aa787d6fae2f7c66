/*
 * Builds GetDiscoverGroupsUseCase objects for Dagger around a GroupsRepository provider. get()
 * resolves the repository and passes it to newInstance(), which calls the use case constructor.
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
public final class GetDiscoverGroupsUseCase_Factory implements Factory<GetDiscoverGroupsUseCase> {
  private final Provider<GroupsRepository> repositoryProvider;

  public GetDiscoverGroupsUseCase_Factory(Provider<GroupsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetDiscoverGroupsUseCase get() {
    // Each call requests the repository again and returns a new use case. Whether the repository
    // is shared is up to the provider.
    return newInstance(repositoryProvider.get());
  }

  public static GetDiscoverGroupsUseCase_Factory create(
      Provider<GroupsRepository> repositoryProvider) {
    return new GetDiscoverGroupsUseCase_Factory(repositoryProvider);
  }

  public static GetDiscoverGroupsUseCase newInstance(GroupsRepository repository) {
    return new GetDiscoverGroupsUseCase(repository);
  }
}
