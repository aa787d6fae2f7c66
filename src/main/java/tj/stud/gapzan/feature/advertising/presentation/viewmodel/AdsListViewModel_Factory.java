/*
 * Builds AdsListViewModel for Dagger from a single AdvertisingRepository provider. get reads the
 * provider at call time and passes the repository to newInstance, which holds the only constructor
 * call.
 */
package tj.stud.gapzan.feature.advertising.presentation.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import tj.stud.gapzan.feature.advertising.domain.repository.AdvertisingRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdsListViewModel_Factory implements Factory<AdsListViewModel> {
  private final Provider<AdvertisingRepository> repoProvider;

  public AdsListViewModel_Factory(Provider<AdvertisingRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public AdsListViewModel get() {
    // A new view model is made on every get, so any reuse has to come from whoever calls this
    // factory.
    return newInstance(repoProvider.get());
  }

  public static AdsListViewModel_Factory create(Provider<AdvertisingRepository> repoProvider) {
    return new AdsListViewModel_Factory(repoProvider);
  }

  public static AdsListViewModel newInstance(AdvertisingRepository repo) {
    return new AdsListViewModel(repo);
  }
}
