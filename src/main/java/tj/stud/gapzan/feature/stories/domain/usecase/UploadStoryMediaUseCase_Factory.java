/*
 * Supplies UploadStoryMediaUseCase to Dagger by taking a StoriesRepository from the provider in
 * get() and passing it to newInstance.
 */
package tj.stud.gapzan.feature.stories.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.stories.domain.repository.StoriesRepository;

public final class UploadStoryMediaUseCase_Factory implements Factory<UploadStoryMediaUseCase> {
  private final Provider<StoriesRepository> storiesRepositoryProvider;

  public UploadStoryMediaUseCase_Factory(Provider<StoriesRepository> storiesRepositoryProvider) {
    this.storiesRepositoryProvider = storiesRepositoryProvider;
  }

  @Override
  public UploadStoryMediaUseCase get() {
    return newInstance(storiesRepositoryProvider.get());
  }

  public static UploadStoryMediaUseCase_Factory create(
      Provider<StoriesRepository> storiesRepositoryProvider) {
    return new UploadStoryMediaUseCase_Factory(storiesRepositoryProvider);
  }

  /**
   * The direct construction path; the use case receives exactly the repository given here.
   */
  public static UploadStoryMediaUseCase newInstance(StoriesRepository storiesRepository) {
    return new UploadStoryMediaUseCase(storiesRepository);
  }
}
