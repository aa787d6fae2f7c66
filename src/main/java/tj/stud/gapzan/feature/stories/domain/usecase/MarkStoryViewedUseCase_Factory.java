/*
 * Produces MarkStoryViewedUseCase objects for Dagger. Each get() call pulls a StoriesRepository
 * from the provider and passes it to newInstance.
 */
package tj.stud.gapzan.feature.stories.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.stories.domain.repository.StoriesRepository;

public final class MarkStoryViewedUseCase_Factory implements Factory<MarkStoryViewedUseCase> {
  private final Provider<StoriesRepository> storiesRepositoryProvider;

  public MarkStoryViewedUseCase_Factory(Provider<StoriesRepository> storiesRepositoryProvider) {
    this.storiesRepositoryProvider = storiesRepositoryProvider;
  }

  @Override
  public MarkStoryViewedUseCase get() {
    return newInstance(storiesRepositoryProvider.get());
  }

  /**
   * Holds the provider only; the repository is not looked up until get() runs.
   */
  public static MarkStoryViewedUseCase_Factory create(
      Provider<StoriesRepository> storiesRepositoryProvider) {
    return new MarkStoryViewedUseCase_Factory(storiesRepositoryProvider);
  }

  public static MarkStoryViewedUseCase newInstance(StoriesRepository storiesRepository) {
    return new MarkStoryViewedUseCase(storiesRepository);
  }
}
