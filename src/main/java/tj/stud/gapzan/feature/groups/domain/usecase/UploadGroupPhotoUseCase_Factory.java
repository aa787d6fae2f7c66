/*
 * Builds UploadGroupPhotoUseCase objects for Dagger from a GroupsRepository provider. get()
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
public final class UploadGroupPhotoUseCase_Factory implements Factory<UploadGroupPhotoUseCase> {
  private final Provider<GroupsRepository> repositoryProvider;

  public UploadGroupPhotoUseCase_Factory(Provider<GroupsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UploadGroupPhotoUseCase get() {
    // The repository is fetched from the provider each time, so a new use case comes back on every
    // call even if the repository is shared.
    return newInstance(repositoryProvider.get());
  }

  public static UploadGroupPhotoUseCase_Factory create(
      Provider<GroupsRepository> repositoryProvider) {
    return new UploadGroupPhotoUseCase_Factory(repositoryProvider);
  }

  public static UploadGroupPhotoUseCase newInstance(GroupsRepository repository) {
    return new UploadGroupPhotoUseCase(repository);
  }
}
