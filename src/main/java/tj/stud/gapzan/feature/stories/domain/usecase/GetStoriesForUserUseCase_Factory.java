/*
 * Produces GetStoriesForUserUseCase objects for Dagger by resolving a StoriesRepository provider
 * in get() and handing the repository to newInstance.
 */
package tj.stud.gapzan.feature.stories.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.stories.domain.repository.StoriesRepository;

public final class GetStoriesForUserUseCase_Factory implements Factory<GetStoriesForUserUseCase> {
  private final Provider<StoriesRepository> storiesRepositoryProvider;

  public GetStoriesForUserUseCase_Factory(
      Provider<StoriesRepository> storiesRepositoryProvider) {
    this.storiesRepositoryProvider = storiesRepositoryProvider;
  }

  /**
   * Each call asks the provider again, so the repository scope decides whether use cases share one
   * instance.
   */
  @Override
  public GetStoriesForUserUseCase get() {
    return newInstance(storiesRepositoryProvider.get());
  }

  public static GetStoriesForUserUseCase_Factory create(
      Provider<StoriesRepository> storiesRepositoryProvider) {
    return new GetStoriesForUserUseCase_Factory(storiesRepositoryProvider);
  }

  public static GetStoriesForUserUseCase newInstance(StoriesRepository storiesRepository) {
    return new GetStoriesForUserUseCase(storiesRepository);
  }
}
