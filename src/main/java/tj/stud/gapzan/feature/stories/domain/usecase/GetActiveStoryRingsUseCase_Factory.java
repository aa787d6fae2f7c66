/*
 * Supplies GetActiveStoryRingsUseCase to Dagger. Its only dependency is a StoriesRepository,
 * fetched anew from the provider on each get() call and forwarded to newInstance.
 */
package tj.stud.gapzan.feature.stories.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.stories.domain.repository.StoriesRepository;

public final class GetActiveStoryRingsUseCase_Factory implements Factory<GetActiveStoryRingsUseCase> {
  private final Provider<StoriesRepository> storiesRepositoryProvider;

  public GetActiveStoryRingsUseCase_Factory(
      Provider<StoriesRepository> storiesRepositoryProvider) {
    this.storiesRepositoryProvider = storiesRepositoryProvider;
  }

  @Override
  public GetActiveStoryRingsUseCase get() {
    return newInstance(storiesRepositoryProvider.get());
  }

  public static GetActiveStoryRingsUseCase_Factory create(
      Provider<StoriesRepository> storiesRepositoryProvider) {
    return new GetActiveStoryRingsUseCase_Factory(storiesRepositoryProvider);
  }

  /**
   * Builds the use case straight from a repository that is already available, with no provider
   * involved.
   */
  public static GetActiveStoryRingsUseCase newInstance(StoriesRepository storiesRepository) {
    return new GetActiveStoryRingsUseCase(storiesRepository);
  }
}
