/*
 * Creates CreateStoryUseCase instances for Dagger, taking a StoriesRepository from the stored
 * provider on every get() call and passing it to newInstance.
 */
package tj.stud.gapzan.feature.stories.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.stories.domain.repository.StoriesRepository;

public final class CreateStoryUseCase_Factory implements Factory<CreateStoryUseCase> {
  private final Provider<StoriesRepository> storiesRepositoryProvider;

  public CreateStoryUseCase_Factory(Provider<StoriesRepository> storiesRepositoryProvider) {
    this.storiesRepositoryProvider = storiesRepositoryProvider;
  }

  @Override
  public CreateStoryUseCase get() {
    return newInstance(storiesRepositoryProvider.get());
  }

  /**
   * Only wraps the provider, so an unresolvable repository binding would surface at get(), not
   * here.
   */
  public static CreateStoryUseCase_Factory create(
      Provider<StoriesRepository> storiesRepositoryProvider) {
    return new CreateStoryUseCase_Factory(storiesRepositoryProvider);
  }

  public static CreateStoryUseCase newInstance(StoriesRepository storiesRepository) {
    return new CreateStoryUseCase(storiesRepository);
  }
}
