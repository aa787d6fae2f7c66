/*
 * Builds GiftManagerImpl objects for dependency injection. The factory keeps only a provider of
 * GiftRepository, and get() fetches a repository from it and passes it to newInstance.
 */
package tj.stud.gapzan.feature.reels.data.gift;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.reels.domain.gift.GiftRepository;

@SuppressWarnings({
  "unchecked",
  "rawtypes",
  "KotlinInternal",
  "KotlinInternalInJava",
  "cast"
})
public final class GiftManagerImpl_Factory implements Factory<GiftManagerImpl> {
  private final Provider<GiftRepository> repositoryProvider;

  public GiftManagerImpl_Factory(Provider<GiftRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GiftManagerImpl get() {
    // The provider is asked again on every call, so whether two managers share one repository is
    // decided by the provider's scoping, not here.
    return newInstance(repositoryProvider.get());
  }

  public static GiftManagerImpl_Factory create(Provider<GiftRepository> repositoryProvider) {
    return new GiftManagerImpl_Factory(repositoryProvider);
  }

  // Lets a caller that already holds a repository build the manager without going through a
  // provider.
  public static GiftManagerImpl newInstance(GiftRepository repository) {
    return new GiftManagerImpl(repository);
  }
}
