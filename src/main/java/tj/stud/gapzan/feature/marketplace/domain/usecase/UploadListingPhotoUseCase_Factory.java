/*
 * Builds UploadListingPhotoUseCase objects for Dagger. Each get call resolves a
 * MarketplaceRepository from the held provider and passes it to the constructor via newInstance.
 */
package tj.stud.gapzan.feature.marketplace.domain.usecase;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.marketplace.domain.repository.MarketplaceRepository;

public final class UploadListingPhotoUseCase_Factory implements Factory<UploadListingPhotoUseCase> {
  private final Provider<MarketplaceRepository> repositoryProvider;

  public UploadListingPhotoUseCase_Factory(Provider<MarketplaceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UploadListingPhotoUseCase get() {
    return newInstance(repositoryProvider.get());
  }

  public static UploadListingPhotoUseCase_Factory create(
      Provider<MarketplaceRepository> repositoryProvider) {
    return new UploadListingPhotoUseCase_Factory(repositoryProvider);
  }

  /**
   * newInstance bypasses the provider, so any caller that already has a repository can build the
   * use case directly. The get method above is one such caller.
   */
  public static UploadListingPhotoUseCase newInstance(MarketplaceRepository repository) {
    return new UploadListingPhotoUseCase(repository);
  }
}
