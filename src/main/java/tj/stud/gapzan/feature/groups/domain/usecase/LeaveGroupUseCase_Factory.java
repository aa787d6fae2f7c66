/*
 * Builds LeaveGroupUseCase objects for Dagger. get() resolves a GroupsRepository from the provider
 * and passes it through newInstance() to the use case constructor.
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
public final class LeaveGroupUseCase_Factory implements Factory<LeaveGroupUseCase> {
  private final Provider<GroupsRepository> repositoryProvider;

  public LeaveGroupUseCase_Factory(Provider<GroupsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LeaveGroupUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static LeaveGroupUseCase_Factory create(Provider<GroupsRepository> repositoryProvider) {
    return new LeaveGroupUseCase_Factory(repositoryProvider);
  }

  // newInstance() lets a caller build the use case from a repository it already holds, without
  // going through the provider.
  public static LeaveGroupUseCase newInstance(GroupsRepository repository) {
    return new LeaveGroupUseCase(repository);
  }
}
